// Stand-in for MobTech's common runtime (com.mob.*, not on Maven Central): com.mob.commons.text.StringDecoder.
// It decodes nothing and there is no decoder: every hidden string comes back as null (no text), so the code
// that rests on one ends in its own error path (null, false, -1 or a caught exception).
package com.mob.commons.text;

public class StringDecoder {

	public static String decode(String encoded) {
		return null;
	}
}

// Stand-in for azhon AppUpdate (com.azhon:appupdate 2.x/3.x, not served): the download's options; the
// app sets none of them.
package com.azhon.appupdate.config;

/**
 * Empty here; AppUpdate's class carries the download options.
 */
public class UpdateConfiguration {
}

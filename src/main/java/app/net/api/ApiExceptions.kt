package app.net.api

import java.io.IOException

/** Thrown by GsonResponseBodyConverter for an answer with code 0 that fails the check: no more data. */
class NoMoreDataException : IOException()

/** Thrown by GsonResponseBodyConverter for an answer with another code that fails the check. */
class DataParseException : IOException()

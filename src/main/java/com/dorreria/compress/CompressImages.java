package com.dorreria.compress;

/**
 * Image compression helper held by FilerUtils; the code calls none of its
 * methods yet.
 */
public class CompressImages {
}

package com.jaltevio.littlecotton.jz;

/**
 * The player's helpers, taken whole from the library; {@code stringForTime(ms)} formats a time as
 * "mm:ss", or "hh:mm:ss" from one hour on.
 */
public class JZUtils extends cn.jzvd.JZUtils {
}

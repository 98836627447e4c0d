package com.renvozo.libmtsns.framwork.i;

/** The settings of a platform that signs in through a web page. */
public class SnsPlatformConfig extends SnsConfig {
}

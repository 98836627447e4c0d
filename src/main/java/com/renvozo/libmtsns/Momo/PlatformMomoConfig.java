/*
 * Adds nothing to SnsConfig; MomoBaseActivity casts the loaded Momo config to this type.
 */
package com.renvozo.libmtsns.Momo;

import com.renvozo.libmtsns.framwork.i.SnsConfig;

public class PlatformMomoConfig extends SnsConfig
{

}

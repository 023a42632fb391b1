package com.dratara.maps.voice.gps.navigation.app

/**
 * Bundle argument key; neither key is read within this file.
 */
private const val ARG_PARAM1 = "param1"
/**
 * Second Bundle argument key, paired with ARG_PARAM1.
 */
private const val ARG_PARAM2 = "param2"

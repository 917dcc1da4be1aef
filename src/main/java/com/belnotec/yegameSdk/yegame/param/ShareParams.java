package com.belnotec.yegameSdk.yegame.param;

/**
 * What a game shares; sharing is not open, so it carries nothing yet.
 */
public class ShareParams {
}

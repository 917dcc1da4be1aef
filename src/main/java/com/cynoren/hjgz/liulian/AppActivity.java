package com.cynoren.hjgz.liulian;

import android.os.Bundle;

import com.bririrex.sdk.BelnoTecPlatform;
import com.bririrex.sdk.GameActivity;

/**
 * The Cocos game shell: GameActivity with the yegame SDK as its store SDK.
 */
public class AppActivity extends GameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSdkPlatform(new BelnoTecPlatform());
	}
}

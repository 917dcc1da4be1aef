package com.belnotec.yegameSdk.yegame.param;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An order the game asks the SDK server to create; toString gives it as JSON.
 */
public class OrderParams {
	private String isH5game;

	public String getIsH5game() {
		return isH5game;
	}

	public void setIsH5game(String isH5game) {
		this.isH5game = isH5game;
	}

	@Override
	public String toString() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isH5game", isH5game);
		return new JSONObject(map).toString();
	}
}

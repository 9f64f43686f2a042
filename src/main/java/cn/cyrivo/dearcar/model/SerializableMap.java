/*
 * Wraps a String-to-String map so it can travel as a Serializable extra; the map object actually
 * stored must itself be serializable.
 */
package cn.cyrivo.dearcar.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于在 Intent 中传递筛选条件的 Map
 */
public class SerializableMap implements Serializable {
	private Map<String, String> map;

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}

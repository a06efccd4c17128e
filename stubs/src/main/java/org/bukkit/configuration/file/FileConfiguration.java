// Stand-in for the server's class; not the server.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.Configuration;

public abstract class FileConfiguration implements Configuration {
	Map<?, ?> values = new HashMap<String, Object>();
	Configuration defaults;
	
	// A key missing here is answered by the defaults.
	public Object get(String path) {
		// A dotted path is looked up as one top-level key, unlike Bukkit, which walks nested
		// sections.
		Object value = values.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}
	
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List) {
			for (Object o : (List<?>) get(path)) {list.add(String.valueOf(o));}
		}
		return list;
	}
	
	public void setDefaults(Configuration defaults) {
		this.defaults = defaults;
	}
}

// Stand-in for the server's class; not the server.
package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface IChatBaseComponent {
	
	public static class ChatSerializer {
		// Parses the JSON chat text; the component shows as its text, with each part's hover text
		// and click command after that part.
		public static IChatBaseComponent a(String json) {
			JsonObject root = JsonParser.parseString(json).getAsJsonObject();
			return new IChatBaseComponent() {
				public String toString() {
					return text(root);
				}
			};
		}
		
		static String text(JsonObject part) {
			String s = part.has("text") ? part.get("text").getAsString() : "";
			for (String event : new String[] {"hoverEvent", "clickEvent"}) {
				if (part.has(event)) {s += " ("+event+": "+part.getAsJsonObject(event).get("value").getAsString()+")";}
			}
			if (part.has("extra")) {
				for (JsonElement extra : part.getAsJsonArray("extra")) {s += text(extra.getAsJsonObject());}
			}
			return s;
		}
	}
}

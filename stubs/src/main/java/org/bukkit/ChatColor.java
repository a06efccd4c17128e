// Stand-in for the server's class; not the server.
package org.bukkit;

public final class ChatColor {
	
	// Turns each code written as altColorChar and a colour or format character into the section
	// sign and that character in lower case.
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		char[] c = textToTranslate.toCharArray();
		for (int i = 0; i + 1 < c.length; i++) {
			if (c[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(c[i+1])) >= 0) {
				c[i] = '\u00a7';
				c[i+1] = Character.toLowerCase(c[i+1]);
			}
		}
		return new String(c);
	}
}

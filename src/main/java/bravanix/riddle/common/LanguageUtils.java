/*
 * Normalizes typed answers for comparison, according to the device language.
 */
package bravanix.riddle.common;

import java.util.Locale;

public class LanguageUtils {

	public static String unifyAnswer(String answer) {
		String language = Locale.getDefault().getLanguage();
		if (language.equals(Locale.GERMAN.getLanguage())) {
			// Replacements run before lowercasing, so only the lowercase forms are mapped; "Straße
			// " becomes "strasse".
			return answer.replace("ß", "ss").replace("ä", "ae").toLowerCase(Locale.ENGLISH).trim();
		} else if (language.equals(Locale.FRENCH.getLanguage())) {
			return answer.replace('ê', 'e').replace("é", "e").toLowerCase(Locale.ENGLISH).trim();
		}
		return answer.toLowerCase(Locale.ENGLISH).trim();
	}

	public static boolean isFrench() {
		String language = Locale.getDefault().getLanguage();
		return Locale.FRENCH.getLanguage().equals(language);
	}
}

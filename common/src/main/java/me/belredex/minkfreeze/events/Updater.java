package me.belredex.minkfreeze.events;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Asks the file-listing web API, at the address in the system property updater.url, whether a newer
 * file of the plug-in is listed. It asks in the background; getResult() waits for the answer.
 */
public class Updater {
	
	public enum UpdateType { NO_DOWNLOAD }
	
	public enum UpdateResult { NO_UPDATE, UPDATE_AVAILABLE, FAIL }
	
	private final Thread check;
	private UpdateResult result = UpdateResult.FAIL;
	private String latestName;
	private String latestFileLink;
	
	// NO_DOWNLOAD only checks, so the file and announce go unused.
	public Updater(JavaPlugin plugin, int projectId, File file, UpdateType type, boolean announce) {
		check = new Thread(() -> {
			String url = System.getProperty("updater.url", "https://api.curseforge.com") + "/servermods/files?projectIds=" + projectId;
			try (InputStreamReader in = new InputStreamReader(new URL(url).openStream())) {
				// Oldest first.
				JsonArray files = JsonParser.parseReader(in).getAsJsonArray();
				UpdateResult found = UpdateResult.NO_UPDATE;
				if (files.size() > 0) {
					JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
					latestName = latest.get("name").getAsString();
					latestFileLink = latest.get("downloadUrl").getAsString();
					if (Arrays.compare(version(latestName), version(plugin.getDescription().getVersion())) > 0) {
						found = UpdateResult.UPDATE_AVAILABLE;
					}
				}
				result = found;
			} catch (Exception e) {
				plugin.getLogger().warning("Could not check for updates: " + e);
			}
		});
		check.start();
	}
	
	// The parts of the last version number, such as 1.7, in the text.
	private static int[] version(String text) {
		String last = Pattern.compile("\\d+(\\.\\d+)*").matcher(text).results().map(MatchResult::group).reduce("0", (a, b) -> b);
		return Arrays.stream(last.split("\\.")).mapToInt(Integer::parseInt).toArray();
	}
	
	public UpdateResult getResult() {
		try {
			check.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}
	
	public String getLatestName() {
		getResult();
		return latestName;
	}
	
	public String getLatestFileLink() {
		getResult();
		return latestFileLink;
	}

}

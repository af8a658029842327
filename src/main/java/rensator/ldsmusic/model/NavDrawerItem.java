package rensator.ldsmusic.model;

/**
 * One hymn in the drawer: its title, icon, hymn number (shown as the row's counter) and the
 * file name of its MP3.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private boolean isCounterVisible;
	private String count;
	private String mp3URL;

	public NavDrawerItem(String title, int icon, boolean isCounterVisible, String count, String mp3URL) {
		this.title = title;
		this.icon = icon;
		this.isCounterVisible = isCounterVisible;
		this.count = count;
		this.mp3URL = mp3URL;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}

	public String getCount() {
		return count;
	}

	public String getMP3URL() {
		return mp3URL;
	}
}

/*
 * Mutable record of one campaign, filled by MyCMain.parse and then updated in place: downloadState
 * by the download flow and status when the campaign is shown or opened.
 */
package com.myapp.cmain.campaign;

/**
 * One campaign of the ad server's list.
 */
public class AdItem {

	/**
	 * The server's name for the campaign; statuses are saved and reported under it.
	 */
	public String id;

	/**
	 * 1 opens url outside the app on a tap; any other type shows url in the detail page.
	 */
	public int type;

	/**
	 * 0 once shown, 2 once opened.
	 */
	public int status;

	/**
	 * Empty when the server sends no url.
	 */
	public String url;

	/**
	 * Image addresses separated by ";"; the first one is the banner page.
	 */
	public String urls;

	/**
	 * Cache folder of the campaign's image.
	 */
	public String subDir;

	/**
	 * Seconds before the close button shows.
	 */
	public int closeDelaySeconds;

	/**
	 * 1 while the image is fetched, 2 once cached, 0 after a failed fetch.
	 */
	public int downloadState;
}

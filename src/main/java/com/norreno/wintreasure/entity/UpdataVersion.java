/*
 * Plain holder for the answer of the version check: version number, description text and download
 * address, all as strings.
 */
package com.norreno.wintreasure.entity;

/**
 * Newest app version as the version check returns it.
 */
public class UpdataVersion {
	/**
	 * Kept as text, so any comparison with the installed version name is left to the caller.
	 */
	private String versionNumber;
	private String versionContent;
	private String downLoadUrl;

	public String getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}

	public String getVersionContent() {
		return versionContent;
	}

	public void setVersionContent(String versionContent) {
		this.versionContent = versionContent;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
}

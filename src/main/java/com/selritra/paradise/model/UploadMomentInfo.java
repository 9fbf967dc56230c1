/*
 * Holds a list of uploads in a public field that starts null.
 */
package com.selritra.paradise.model;

import java.util.List;

public class UploadMomentInfo {
	public List<UploadInfo> uploadInfos;
}

/*
 * Checks a resource-file response for a newer game phrase package and starts its download. Only
 * the first category and its first item are read, and an empty level at either step returns early.
 * The download starts only when the URL and timestamp are non-empty, the timestamp differs from
 * the stored one, and the owner's assist service yields a download helper. It then stores the
 * timestamp, starts the download, binds a DownloadCallback and stores the version.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.text.TextUtils;

import com.iflytek.inputmethod.blc.pb.nano.GetResFileProtos;
import com.iflytek.inputmethod.depend.config.settings.RunConfig;
import com.iflytek.inputmethod.depend.download.DownloadHelper;
import com.iflytek.inputmethod.depend.download.DownloadHelperImpl;
import com.iflytek.inputmethod.depend.download.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle GamePhrase update.
 *
 */
class PhraseUpdateTask implements Runnable {
	final ResFileResponseListener owner;
	final GetResFileProtos.ResFileResponse response;

	PhraseUpdateTask(ResFileResponseListener owner, GetResFileProtos.ResFileResponse response) {
		this.owner = owner;
		this.response = response;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void run() {
		List cats = null;
		List res = null;
		//Check for response.cat
		if (response.cat != null && response.cat.length > 0) {
			// The array is copied into a list, so the size check below works on both forms.
			cats = new ArrayList();
			for (GetResFileProtos.ResCategory rc : response.cat) {
				cats.add(rc);
			}
		}
		// resNum is 0 exactly when the category array is null or empty, since the list copy has
		// the same length.
		int resNum = Math.min(response.cat == null ? 0 : response.cat.length,
				cats == null ? 0 : cats.size());
		if (resNum == 0) {
			return;
		}
		// Only the first category is considered; the rest are ignored.
		GetResFileProtos.ResCategory cat = (GetResFileProtos.ResCategory) cats.get(0);
		//Check for each category's resource file. Url, version...
		if (cat.res != null && cat.res.length > 0) {
			res = new ArrayList();
			for (GetResFileProtos.ResItem ri : cat.res) {
				res.add(ri);
			}
		}
		int itemNum = Math.min(cat.res == null ? 0 : cat.res.length,
				res == null ? 0 : res.size());
		if (itemNum == 0) {
			return;
		}
		GetResFileProtos.ResItem item = (GetResFileProtos.ResItem) res.get(0);
		String urlString = item.linkUrl;
		String timeStamp = item.upTime;
		String version = item.version;
		if (!TextUtils.isEmpty(version)) {
		}
		if (!TextUtils.isEmpty(urlString) && !TextUtils.isEmpty(timeStamp)
				&& !timeStamp.equals(RunConfig.getGamePhraseTimeStamp())){
			DownloadHelper downloadHelper = null;
			// Without an assist service no helper is created, and nothing is stored or downloaded.
			if (owner.owner.assistService != null) {
				downloadHelper = new DownloadHelperImpl(owner.owner.context,
						owner.owner.assistService.getDownloadHelper());
			}
			if (downloadHelper != null) {
				// The timestamp is saved when the download is tried, so an update that came while
				// no download helper was available is fetched later.
				RunConfig.setGamePhraseTimeStamp(item.upTime);
				downloadHelper.download(66,
						owner.owner.context.getString(R.string.game_phrase_download_title), null, urlString,
						DownloadUtils.getDownloadPath(),
						262156, item.backupLinkUrl);
				// The observer is bound under the same id passed to download.
				downloadHelper.bindObserver(66, new DownloadCallback(this, downloadHelper));
				// The version is stored even when it is empty.
				RunConfig.setGamePhraseVersion(version);
			}
		}
	}
}

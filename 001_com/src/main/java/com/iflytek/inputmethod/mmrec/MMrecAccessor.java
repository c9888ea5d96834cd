/*
 * Wraps MMrecInputImpl as the MMRecEngine used by MMrecRecognizer, with every optional decoder
 * feature switched off in its Config. startRecognition starts the engine and then blocks its
 * caller until stopSession runs. Meanwhile appendData feeds audio until endData or stopSession
 * sets the stopped flag. Engine results become single-slot AitalkResult lists and engine errors
 * become offset codes, both sent to the MMRecListener given at start. The flags, lock, listener
 * and result list are static, so all instances share them.
 */
package com.iflytek.inputmethod.mmrec;

import android.content.Context;

import com.iflytek.common.util.log.Logging;
import com.iflytek.inputmethod.depend.input.aitalk.constants.AitalkConstants;
import com.iflytek.inputmethod.depend.input.aitalk.entities.AitalkResult;
import com.iflytek.inputmethod.multirecoginition.Config;
import com.iflytek.inputmethod.multirecoginition.msc.MMrecInputListenner;
import com.iflytek.inputmethod.multirecoginition.speech.MMrecInputImpl;

import java.io.File;
import java.util.ArrayList;

public class MMrecAccessor implements MMRecEngine, MMrecInputListenner {

	private MMrecInputImpl inputImpl;

	private static final byte[] lock = new byte[0];

	private static boolean stopped;

	private static boolean sessionStopped;

	private static MMRecListener callback = null;

	/**
	 * Cleared rather than replaced on each result, so a receiver still holding the previous list
	 * sees it change.
	 */
	private static ArrayList<AitalkResult> results;

	public MMrecAccessor(Context context) {
		Config config = new Config(
				context.getFilesDir() + File.separator + "mmrec/avvad.irf",
				context.getFilesDir() + File.separator + "mmrec/avvad.cfu")
				.setAVAVAD(false)
				.setDeOpusPcm(false)
				.setDeH264(false)
				.setDeAvadOutPcm(false)
				.setDeAvadINPcm(false)
				.setDesocket(false)
				.setRGB(false)
				.setNV21(false)
				.setLoggingEnabled(false);
		inputImpl = new MMrecInputImpl(context, config);
	}

	@Override
	public int initEngine(Context context, AitalkConstants.AitalkLangType aitalkLangType,String[] depModelNames, int initMode) {
		// Only registers this object for engine callbacks and ignores language, models and mode;
		// it returns 0, so init always succeeds.
		inputImpl.setListener(this);
		return 0;
	}

	@Override
	public void release() {
		if (inputImpl != null)
			inputImpl.release();
	}

	@Override
	public void startRecognition(String tag, MMRecListener listener,boolean bEnableProgressListener) {
		if (Logging.isDebugLogging()) {
			Logging.i("MMrecAccessor", "startTalk");
		}
		// Cleared before the engine starts, so appendData accepts audio again and the wait below
		// does not end on the previous session's stop.
		stopped = false;
		sessionStopped = false;
		callback = listener;
		inputImpl.startSpeechRecongnize();
		if (callback != null) {
			callback.onBegin();
		}
		// blocks until stopSession() has run, also when it ran before this wait
		synchronized (lock) {
			try {
				while (!sessionStopped) {
					lock.wait();
				}
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void stopSession() {
		synchronized (lock) {
			sessionStopped = true;
			lock.notifyAll();
		}
		if (Logging.isDebugLogging()) {
			Logging.i("MMrecAccessor", "stopTalk");
		}
		inputImpl.abortSpeechRecongize();
		stopped = true;
	}

	@Override
	public int appendData(byte[] bytes, int byteLength, byte[] npuData) {
		// After a stop the audio is dropped but 0 is still returned, so callers cannot tell
		// dropped data from accepted data.
		if (stopped) {
			return 0;
		}
		if (Logging.isDebugLogging()) {
			Logging.i("MMrecAccessor", "appendData" + byteLength);
		}
		inputImpl.putRecordData(bytes, byteLength, npuData);
		return 0;
	}

	/**
	 * Ends the data stream and stops recognition; always returns 0.
	 */
	@Override
	public int endData() {
		if (Logging.isDebugLogging()) {
			Logging.i("MMrecAccessor", "endData");
		}
		inputImpl.stopSpeechRecongnize();
		inputImpl.audioEnd(null);
		// Sets only stopped; a caller blocked in startRecognition stays blocked until stopSession
		// runs.
		stopped = true;
		return 0;
	}

	@Override
	public void reset() {

	}

	@Override
	public int getState() {
		return 0;
	}

	@Override
	public void setOption(int paramName, int paramValue) {
	}

	@Override
	public int getParam(int paramName) {
		return 0;
	}

	@Override
	public int feedAudio(byte[] fileBytes) {
		return 0;
	}

	@Override
	public int loadGrammar(String tag, String[] lexicons) {
		return 0;
	}

	@Override
	public int addWordList(String tag, String[] multiCandidate,
			String[] rawCandidate, int type, String[] recognizerMode) {
		return 0;
	}

	@Override
	public void onAvadFinish() {

	}

	@Override
	public void onCloudResult(String tag, String plain, int finishFlag) {
		if (results == null) {
			results = new ArrayList<AitalkResult>(1);
		} else {
			results.clear();
		}
		int[] sentenceIds = new int[1];
		String[] words = new String[1];
		sentenceIds[0] = 0;
		words[0] = plain;
		AitalkResult result = new AitalkResult(0, 100, 1,
				finishFlag == 2 || finishFlag == 3);
		result.addSlot("", 1, sentenceIds, words, 1);
		results.add(result);
		// Shifts the engine flag down by one for the listener: 3 becomes 2 (final, which makes
		// ListenerBridge stop the session), 2 becomes 1, and 1 or 0 become 0.
		finishFlag = finishFlag > 1 ? finishFlag - 1 : 0;
		callback.onResult(results, finishFlag);
	}

	@Override
	public void onError(int code, String msg) {
		if (Logging.isDebugLogging()) {
			Logging.i("MMrecAccessor", "MMRECERR: " + code + " info " + msg);
		}
		if(null != callback){
			// Engine codes are offset by 900000; for example, engine code 12 reaches the listener
			// as 900012.
			callback.onError(900000 + code);
		}
	}

	@Override
	public void onFaceTips() {

	}
}

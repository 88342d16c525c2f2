/*
 * Sends exceptions to a Sentry server, tagged with the activation id and enriched with extra data
 * about the installation. One lazily created instance holds a single SentryClient built from the
 * fixed DSN. log first checks through NetworkUtils that SENTRY_HOST is reachable, then fills the
 * client's context and sends; when the check fails the exception is dropped, not queued.
 */
package fr.brivevio.dorreria.log;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;
import com.utils.NetworkUtils;

import io.sentry.SentryClient;
import io.sentry.SentryClientFactory;
import io.sentry.context.Context;

import java.util.Map;

public class SentryLogger {

	private final String SENTRY_HOST = "sentry.example";
	private final String SENTRY_DSN = "http://SENTRY_KEY@sentry.example/2";
	private SentryClient sentry = null;
	private InfoUserLog mInfoUserLog = null;
	private MarqueNFC marqueNFCDB = null;
	private static SentryLogger mInstance = null;

	private SentryLogger() {
	
		sentry = SentryClientFactory.sentryClient(SENTRY_DSN);
	}

	public static SentryLogger getInstance() {
		if (mInstance == null) {
			mInstance = new SentryLogger();
		}
		return mInstance;
	}

	private boolean isNetworkConnected() {
		return NetworkUtils.isNetworkConnected(SENTRY_HOST, 80, 5000);
	}

	/**
	 * MarqueNFC is read from BasicStorage once and cached; while the key is absent it stays null
	 * and is looked up again on the next call. The InfoUserLog object is reused, with its versions
	 * and phone rewritten each time.
	 */
	private Map<String, Object> fillInfosExtra() {
		if (marqueNFCDB == null && BasicStorage.contains("MARQUE_NF_INSTANCE")) {
			marqueNFCDB = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
		}
		if (mInfoUserLog == null) {
			mInfoUserLog = new InfoUserLog();
		}

		if (mInfoUserLog.getMarqueNFC() == null) {
			mInfoUserLog.setMarqueNFC(marqueNFCDB);
		}
		mInfoUserLog.setDatabaseVersion("3.93.87");
		mInfoUserLog.setSoftwareVersion("9.0.0");
		mInfoUserLog.setPhoneTicket(AppLocal.phoneRestaurant);

		return mInfoUserLog.asMap();
	}

	private Context getContextAndFillExtra() {

		Context context = sentry.getContext();
		Map<String, Object> data = fillInfosExtra();
		context.addTag("id", "" + AppLocal.getActivationId());
		context.addTag("Teamviwer_id", LogToFile.getTeamViewerId());
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			context.addExtra(key, value);
		}

		return context;
	}

	public void log(Throwable e) {
		if (isNetworkConnected()) {
			System.out.println("++++ send exception to sentry");
			// The returned context is not used; the call is made so tags and extras are set on the
			// client before sendException.
			getContextAndFillExtra();
			sentry.setRelease("9.0.0");

			sentry.sendException(e);

		}

	}

}

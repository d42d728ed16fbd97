/*
 * Fetches index data and the scrips that make up an index, and hands the results to the screen in
 * two ways. Parsed index records go out on the default EventBus as the first GetSetIndices of each
 * reply, while scrip lists and all error states go through the IndexCompositionI callback.
 * requestIndex and getIndexScrip are one-shot Retrofit calls. startThread runs a FetchIndex loop
 * on a single-thread executor that keeps POSTing the same request and posting the result until
 * stopThread interrupts it. indiceList is shared state, written by both the Retrofit callback and
 * the polling thread.
 */
package rs.belnorex.android.screen;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rs.belnorex.android.connection.HttpFetch;
import rs.belnorex.android.getset.GetSetIndices;
import rs.belnorex.android.getset.GetSetSymbol;
import rs.belnorex.android.global.StatVar;
import rs.belnorex.android.global.Url;
import rs.belnorex.android.utility.JsonReader;
import rs.belnorex.android.utility.RequestHeader;

public class IndexCompositionP {
	/**
	 * Used only when logging how the polling thread ended.
	 */
	private String TAG = "Presenters.IndicesP";
	private Activity activity;
	private ScheduledExecutorService tlThreadSvc;
	/**
	 * Replaced on every reply by either the one-shot request or the polling loop, so it holds
	 * whichever reply was parsed last.
	 */
	private List<GetSetIndices> indiceList;
	private List<GetSetSymbol> indexScripList;
	private List<GetSetSymbol> list;

	/**
	 * requestIndex reports only errors here, because its success goes through EventBus;
	 * getIndexScrip uses successIndexScrip, paramError, errorIndexScrip and internetError.
	 */
	public interface IndexCompositionI {
		void successIndexComposition(List<GetSetSymbol> secIdx);
		void successIndexScrip(List<GetSetSymbol> scripListp, String Secti_id);
		void internetError();
		void paramError();
		void errorIndexComposition();
		void errorIndexScrip();
	}

	private Url service;
	private IndexCompositionI indexCompositionI;

	public IndexCompositionP(IndexCompositionI indexCompositionI,
			Activity Activity) {
		this.activity = Activity;
		this.indexCompositionI = indexCompositionI;
		service = new Url();
	}

	/**
	 * A non-2xx reply, a Gson parse error, an empty array and a network failure all end in
	 * errorIndexComposition. A non-empty reply posts only element 0 to EventBus, and any further
	 * elements are dropped.
	 */
	public void requestIndex(final int secId) {
		JsonObject obj = new RequestObj(StatVar.fileName, "A")
				.getIndexObject(secId);
		Url.getData(Url.serviceUrl, activity).requestIndex(obj)
				.enqueue(new Callback<JsonArray>() {
					@Override
					public void onResponse(Call<JsonArray> tlObject,
							Response<JsonArray> jsonObject) {
						if (jsonObject.isSuccessful()) {
							try {
								Gson gson = new GsonBuilder().create();
								indiceList = new ArrayList<>();

								try {
									// Arrays.asList gives a fixed-size view of the parsed array; a
									// reply of "[]" parses to size 0 and is treated as an error
									// below.
									indiceList = Arrays.asList(gson.fromJson(jsonObject.body().toString(),
											GetSetIndices[].class));
								} catch (Exception e) {
									indexCompositionI.errorIndexComposition();
									return;
								}

								if (indiceList.size() == 0) {
									indexCompositionI.errorIndexComposition();
								} else if (indiceList.size() > 0) {
									EventBus.getDefault().post(
											indiceList.get(0));
								}
							} catch (Exception e) 
							{
								indexCompositionI.errorIndexComposition();
							}
						} else {
							indexCompositionI.errorIndexComposition();
						}
					}

					@Override
					public void onFailure(Call<JsonArray> call, Throwable t) {
						indexCompositionI.errorIndexComposition();
					}
				});
	}

	/**
	 * Sends the body to the tokenSearch endpoint and parses it with JsonReader.srchSymbol. Unlike
	 * requestIndex, an empty list goes to paramError and a network failure to internetError.
	 * SectionId is passed back with the list so the caller can tell which section it belongs to.
	 */
	public void getIndexScrip(final int sector_id, final String SectionId) {
		JsonObject obj = new RequestObj(StatVar.fileName, "A")
				.getIndexScrip(sector_id, SectionId);
		Url.getData(service.serviceUrl, activity).tokenSearch(obj)
				.enqueue(new Callback<JsonArray>() {
					@Override
					public void onResponse(Call<JsonArray> call,
							Response<JsonArray> jsonObject) {
						if (jsonObject.isSuccessful()) {
							try {
								indexScripList = new ArrayList<>();

								try {
									indexScripList = new JsonReader()
											.srchSymbol(jsonObject.body()
													.toString());
								} catch (Exception e) {
									indexCompositionI.errorIndexScrip();
									return;
								}

								if (indexScripList.size() == 0) {
									indexCompositionI.paramError();
								} else {
									indexCompositionI.successIndexScrip(
											indexScripList, SectionId);
								}
							} catch (Exception e) {
								indexCompositionI.errorIndexScrip();
							}
						} else {
							indexCompositionI.errorIndexScrip();
						}
					}

					@Override
					public void onFailure(Call<JsonArray> call, Throwable t) {
						indexCompositionI.internetError();
					}
				});
	}
	/**
	 * stopThread runs first, so at most one polling loop exists; each start builds a fresh
	 * executor, because a shut-down executor cannot accept new tasks.
	 */
	public void startThread(final int secId) {
		stopThread();
		try {
			tlThreadSvc = Executors.newSingleThreadScheduledExecutor();
			// FetchIndex is a Thread, but here it is only submitted as a Runnable, so its run()
			// executes on the executor's own thread.
			tlThreadSvc.submit(new FetchIndex(secId));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * shutdownNow interrupts the running FetchIndex, which then leaves its loop through the
	 * isInterrupted check or an InterruptedException from sleep. Setting the field to null lets
	 * the next startThread start clean.
	 */
	public void stopThread() {
		if (tlThreadSvc != null && !tlThreadSvc.isShutdown()) {
			tlThreadSvc.shutdownNow();
			tlThreadSvc = null;
		}
	}

	/**
	 * Wraps secId in a one-element list. For example, secId 5 gives ScripIdLst [5] alongside the
	 * fixed Exch, Seg and SecIdxCode values.
	 */
	private String createIndexObject(int secId) {
		JSONArray jsonScr = new JSONArray();
		try {
			jsonScr.put(secId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Exch", 0);
			jsonObject.put("Seg", 0);
			jsonObject.put("ScripIdLst", jsonScr);
			jsonObject.put("SecIdxCode", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	private class FetchIndex extends Thread {
		int secID;

		public FetchIndex(int sectionId) {
			this.secID = sectionId;
		}

		@Override
		public void run() {
			super.run();
			try {
				while (!Thread.currentThread().isInterrupted()) {

					// The request is rebuilt on every pass from the same secID, and its two parts
					// are handed to postJsonUrlI in order.
					String headerData[] = new RequestHeader()
							.createRequestHeader(103,
									createIndexObject(this.secID), Url.getLiveFeed());

					HttpFetch httpFetch = new HttpFetch();
					String response = httpFetch.postJsonUrlI(headerData[0],
							headerData[1]);
					JSONArray tmp;
					try {
						// A response that is not a JSON array throws here and is caught below. The
						// pass is skipped, and the loop still sleeps and tries again.
						tmp = new JSONArray(response);
						indiceList = new ArrayList<>();
						Gson gson = new GsonBuilder().create();
						try {
							indiceList = Arrays.asList(gson.fromJson(
									tmp.toString(), GetSetIndices[].class));
						} catch (Exception e) {
							// After a parse error, indiceList stays the empty list made just
							// above, so nothing is posted, but the loop keeps running.
							indexCompositionI.errorIndexComposition();
						}

						if (indiceList.size() > 0) {

							EventBus.getDefault().post(indiceList.get(0));

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Sleeps in 500 ms steps until at least StatVar.sleeper + 1000 ms have passed,
					// so the wait is rounded up to a multiple of 500. For example, sleeper 1200
					// gives a target of 2200 and five sleeps, 2500 ms in total. The short steps
					// let an interrupt be noticed within half a second.
					int threadSuspension = 0;
					while (threadSuspension < (StatVar.sleeper + 1000)) {
						Thread.sleep(500);
						threadSuspension += 500;
					}
				}
			} catch (InterruptedException i) {
				// This is the normal exit after stopThread; any other exception also ends the
				// loop, and only logs it.
				Log.e(TAG, "interrupted");
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		}

	}

}

/*
 * Runs one HTTP GET or POST on a new background thread and reports the outcome through listener
 * callbacks posted to the main looper of the stored context. asyncExecute builds the request from
 * the stored headers and timeouts, then passes the response to analysisByteResponse, which buffers
 * the body and reports progress, or to a JSON path that parses the body into a JSONObject.
 * Failures go through handleFailureMessage, which posts onFailure to each listener that is set.
 * Setters and addHeaders must be called before asyncExecute, because the worker thread reads the
 * fields when it runs. With a null context the worker thread delivers no callbacks.
 */
package com.brinedor.ad.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import unnamed.HttpByteListener;
import unnamed.HttpClientFactory;
import unnamed.HttpJsonListener;

public class HttpHandle {

	private String requestString;
	private Context applicationContext;
	private HttpType type;
	/**
	 * Negative when the entity reports no length; the buffer then starts at 4096 bytes.
	 */
	private long contentLength;// 下载内容的完整尺寸
	private long reciveLength;// 下载内容中已经收到的尺寸

	private int socketTimeOut = 10000;
	private int connectTimeOut = 10000;
	/**
	 * Sent on every request; on a GET with a byte listener it is overwritten with the response
	 * headers.
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	public static enum HttpType {
		GET, POST
	};

	private Thread myThread;
	/**
	 * Checked after each read in the download loop; once true, the download stops and reports
	 * failure.
	 */
	private boolean isCanceled = false;

	private HttpByteListener byteListener = null;
	private HttpJsonListener jsonListener = null;

	public HttpHandle(Context applicationContext, String requestString,
			HttpType type, HttpByteListener byteListener) {
		this.applicationContext = applicationContext;
		this.requestString = requestString;
		this.type = type;
		this.byteListener = byteListener;
		this.jsonListener = null;

	}

	public void setConnectTimeOut(int time) {
		connectTimeOut = time;
	}

	public void setSocketTimeOut(int time) {
		socketTimeOut = time;
	}

	/**
	 * Copies entries into the stored map, so a key given again replaces the earlier value.
	 */
	public void addHeaders(Map<String, String> headers) {
		Set<String> keys = headers.keySet();

		for (String key : keys) {
			String value = headers.get(key);
			this.headers.put(key, value);
		}
	}

	/**
	 * Returns at once; results arrive later on the main thread.
	 */
	public void asyncExecute() {
		try {

			myThread = new Thread(new Runnable() {
				public void run() {
					try {

						// Posted before the request starts, so onStart runs ahead of the progress
						// and result callbacks that go to the same main-looper queue.
						if (applicationContext != null) {
							Handler handler = new Handler(applicationContext
									.getMainLooper());
							handler.post(new Runnable() {

								@Override
								public void run() {

									if (byteListener != null) {
										byteListener.onStart();
									}
								}
							});
						}

						HttpClient client = HttpClientFactory.getHttpClient();
						HttpParams httpParams = client.getParams();
						// The timeouts are written into the client's params before each request.
						HttpConnectionParams.setConnectionTimeout(httpParams,
								connectTimeOut);
						HttpConnectionParams.setSoTimeout(httpParams,
								socketTimeOut);

						if (type == HttpType.GET) {
							HttpGet httpGet = new HttpGet(requestString);

							if (byteListener != null) {
								for (String key : headers.keySet()) {
									httpGet.addHeader(key, headers.get(key));
								}

								HttpResponse httpResponse = client
										.execute(httpGet);

								Header responseHeaders[] = httpResponse
										.getAllHeaders();

								if (responseHeaders != null
										&& responseHeaders.length > 0) {

									// response headers replace the request headers
									headers.clear();

									for (int index = 0; index < responseHeaders.length; index++) {

										final Header iHeader = responseHeaders[index];

										String key = iHeader.getName();
										String value = iHeader.getValue();

										// Headers with a null name or value are skipped; a
										// repeated name keeps its last value.
										if (key != null && value != null) {
											headers.put(key, value);
										}
									}
								}

								analysisByteResponse(httpResponse);

							} else if (jsonListener != null) {
								for (String key : headers.keySet()) {
									httpGet.addHeader(key, headers.get(key));
								}

								// setHeader replaces any Content-Encoding header copied from the
								// map.
								httpGet.setHeader("Content-Encoding",
										"gzip, deflate");

								// BasicResponseHandler returns the body as a String and throws for
								// status 300 or above, which ends up in the catch below with
								// status 0.
								BasicResponseHandler responseHendler = new BasicResponseHandler();
								String content = client.execute(httpGet,
										responseHendler);

								analysisJsonString(content);
							}

						} else {
							HttpPost httpPost = new HttpPost(requestString);

							for (String key : headers.keySet()) {
								httpPost.addHeader(key, headers.get(key));
							}

							final HttpResponse httpResponse = client
									.execute(httpPost);
							// Chooses byte handling when a byte listener is set; otherwise JSON
							// handling.
							analysisResponse(httpResponse);
						}

					} catch (Throwable e) {
						// Any throwable from the request or the response handling is reported with
						// status 0.
						handleFailureMessage(0, e.getMessage());
					}
				}
			});
			myThread.start();

		} catch (Throwable throwable) {
			if (jsonListener != null) {
				jsonListener.onFailure(0, "throwable : " + throwable.getMessage());
			}

			if (byteListener != null) {
				byteListener.onFailure(0, "throwable in thread : " + throwable.getMessage());
			}
		}
	}

	/**
	 * Each listener gets its own message prefix; with a null context the failure is dropped.
	 */
	private void handleFailureMessage(final int statusCode, final String result) {
		if (applicationContext != null) {
			Handler handler = new Handler(applicationContext.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (jsonListener != null) {
						jsonListener.onFailure(statusCode, "throwable : " + result);
					}
					
					if (byteListener != null) {
						byteListener.onFailure(statusCode, "throwable in thread : " + result);
					}
					
				}
			});
		}
	}

	private void analysisResponse(final HttpResponse httpResponse) {
		if (byteListener != null) {
			analysisByteResponse(httpResponse);

		} else if (jsonListener != null) {
			analysisJsonResponse(httpResponse);
		}
	}

	/**
	 * The status is fixed at 200 because BasicResponseHandler gives back only the body; parse
	 * errors go to onFailure with status 0.
	 */
	private void analysisJsonString(final String jsonString) {
		try {
			if (applicationContext != null) {
				Handler handler = new Handler(
						applicationContext.getMainLooper());
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (jsonListener != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										jsonString);
								jsonListener.onSuccess(200, jsonObject);
							} catch (Throwable e) {
								jsonListener.onFailure(0, e.getMessage());
							}
						}

					}
				});
			}
		} catch (Throwable e) {
			handleFailureMessage(0, "File too large to fit into available memory");
		}
	}

	/**
	 * The body is read as UTF-8 on the worker thread, and JSON parsing happens later on the main
	 * thread.
	 */
	private void analysisJsonResponse(final HttpResponse httpResponse) {

		try {

			if (httpResponse == null) {
				handleFailureMessage(0, "response is null!");

			} else {
				final int statusCode = httpResponse.getStatusLine()
						.getStatusCode();

				final HttpEntity entity = httpResponse.getEntity();

				if (entity != null) {

					final String jsonSting = EntityUtils
							.toString(entity, "utf-8");

					if (applicationContext != null) {
						Handler handler = new Handler(applicationContext
								.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (jsonListener != null) {

									Log.e("HttpHandle", "onsuccess "
											+ statusCode + ", " + jsonSting);
									try {
										JSONObject jsonObject = new JSONObject(
												jsonSting);
										jsonListener.onSuccess(statusCode,
												jsonObject);
									} catch (Throwable e) {
										jsonListener.onFailure(statusCode, e
												.getMessage());
									}
								}

							}
						});
					}

				} else {
					handleFailureMessage(statusCode,
							"response entity content is null");
				}
			}

		} catch (Throwable e) {
			handleFailureMessage(0, "File too large to fit into available memory");
		}
	}

	private void analysisByteResponse(final HttpResponse httpResponse) {

		try {

			if (httpResponse == null) {
				handleFailureMessage(0, "response is null!");

			} else {

				final int statusCode = httpResponse.getStatusLine()
						.getStatusCode();

				final HttpEntity entity = httpResponse.getEntity();

				if (entity != null) {
					InputStream instream = entity.getContent();

					if (instream != null) {
						contentLength = entity.getContentLength();

						// ByteArrayBuffer takes an int capacity, so longer bodies are refused
						// before any bytes are read.
						if (contentLength > Integer.MAX_VALUE) {
							handleFailureMessage(statusCode,
									"HTTP entity too large to be buffered in memory");
							instream.close();
						} else {
							// Example: a length of 10000 gives an initial capacity of 10000; a
							// length of -1 or 0 gives 4096, and the buffer grows as bytes are
							// appended.
							int buffersize = contentLength > 0 ? (int) contentLength
									: 4 * 1024;

							try {

								final ByteArrayBuffer buffer = new ByteArrayBuffer(
										buffersize);

								try {
									byte[] tmp = new byte[4096];

									reciveLength = 0;

									int len;

									// The read runs before the cancel and interrupt checks, so a
									// chunk read just as cancellation happens is discarded.
									while ((len = instream.read(tmp)) != -1
											&& !isCanceled
											&& !Thread.currentThread()
													.isInterrupted()) {
										reciveLength += len;
										buffer.append(tmp, 0, len);
										
										// One progress post per chunk; the runnable reads the
										// fields when it runs, so it may report a later count than
										// the one at posting time.
										if (applicationContext != null) {
											Handler handler = new Handler(applicationContext
													.getMainLooper());
											handler.post(new Runnable() {

												@Override
												public void run() {
													if (byteListener != null) {
														byteListener
																.onProgress(reciveLength,
																		contentLength);
													}
												}
											});
										}

									}

									// The buffered bytes are dropped; the stream is closed here
									// and again in the finally block.
									if (isCanceled
											|| Thread.currentThread()
													.isInterrupted()) {
										handleFailureMessage(
												statusCode,
												"request has been cancelled or interrupted");
										instream.close();
										return;
									}

								} catch (Throwable th) {
									// A read error fails the request; the bytes buffered so far
									// are dropped.
									Log.e("HttpHandle 2", th.getMessage());
									handleFailureMessage(statusCode, "" + th);
									return;

								} finally {
									instream.close();
								}

								// Converted only after the stream is closed and the full body has
								// been read.
								final byte[] responseBody = buffer
										.toByteArray();

								if (applicationContext != null) {
									Handler handler = new Handler(applicationContext
											.getMainLooper());
									handler.post(new Runnable() {

										@Override
										public void run() {
											if (byteListener != null) {
												byteListener.onSuccess(statusCode,
														responseBody);
											}
											
											if (jsonListener != null) {
												// Decoded with the platform default charset, unlike
												// the UTF-8 decoding in analysisJsonResponse.
												String jsonSting = new String(responseBody);

												Log.e("HttpHandle", "onsuccess " + statusCode + ", " + jsonSting);
												try {
													JSONObject jsonObject = new JSONObject(jsonSting);
													jsonListener.onSuccess(statusCode, jsonObject);
												} catch (Throwable e) {
													jsonListener.onFailure(statusCode, e.getMessage());
												}
											}
										}
									});
								}

							} catch (OutOfMemoryError e) {
								System.gc();
								instream.close();
								handleFailureMessage(statusCode,
										"File too large to fit into available memory");
							}
						}

					} else {
						handleFailureMessage(statusCode,
								"entity content is null");
					}

				} else {
					handleFailureMessage(statusCode,
							"response entity content is null");
				}
			}

		} catch (Throwable e) {
			handleFailureMessage(0, "File too large to fit into available memory");
		}
	}
}

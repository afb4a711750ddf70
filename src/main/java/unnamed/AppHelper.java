/*
 * Static helpers that store user flags and counters in the private "app_setting" preferences file,
 * open store, rating and mail screens through intents, throttle repeated clicks, and track whether
 * a user counts as new. Each stored flag pairs a getter with a setter that returns the synchronous
 * commit() result. Nearly all of them return false instead of throwing when the context is null;
 * logDailyStatistics, rateApp and sendEmail have no such check. The new-user and daily-statistics
 * logic combine stored dates with the score counts from ScoreManager and ChallengeManager.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;

import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.datastore.ChallengeManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class AppHelper {
	private static String historyLoadTimeName = "HISTORY_LOAD_TIME_NAME";
	private static String historyLoadTimeKey = "HISTORY_LOAD_TIME_KEY";
	/**
	 * Process-wide flag kept only in memory and exposed through accessors; it does not survive a
	 * restart.
	 */
	private static boolean historyLoading = false;

	/**
	 * Default timeout in milliseconds, read and changed through the static accessors.
	 */
	private static int timeoutMillis = 3000;

	private static AppHelper mAppHelper=null;
	
	/**
	 * 标记当前用户是否已使用过此游戏
	 * 
	 * @param context
	 * @param isUsed
	 * @return
	 */
	public static boolean setAppUsed(Context context, boolean isUsed) {
		// Stays false for a null context; otherwise it carries commit()'s success, which waits for
		// the disk write.
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isAppUsed", isUsed);
			result = editor.commit();
		}
		return result;
	}

	/**
	 * 当前用户是否未曾使用过此游戏
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppUnused(Context context) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			// A missing key reads as false, so a fresh install reports true here, while a null
			// context reports false.
			return !prefs.getBoolean("isAppUsed", false);
		}
		return false;
	}
	
	/**
	 *  标记是否进入每日挑战模式
	 * @param context
	 * @param isDialy
	 */
	public static boolean setDailyChallengeMode(Context context, boolean isDialy) {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isDailyChallengeMode", isDialy);
			result = editor.commit();
		}
		return result;
	}
	
	/**
	 * 是否进入每日一玩模式
	 * @param context
	 * @return
	 */
	public static boolean isDailyChallengeMode(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			result = prefs.getBoolean("isDailyChallengeMode", false);
		}
		return result;
	}
	
	public static boolean setDailyChallengeTaskDate(Context context, Date date) {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The date is stored as text in ChallengeManager's format, and
			// getDailyChallengeTaskDate reads it back with the matching parser.
			editor.putString("dailyChallengeTaskDate", ChallengeManager.formatDate(date));
			result = editor.commit();
		}
		return result;
	}
	
	public static Date getDailyChallengeTaskDate(Context context) {
		Date result = null;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			String text = prefs.getString("dailyChallengeTaskDate", "");
			result = ChallengeManager.parseDate(text);
		}
		return result;
	}

	public static boolean markAppPraised(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isAppPraised", true);
			result = editor.commit();
		}
		return result;
	}

	public static boolean isAppPraised(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			result = prefs.getBoolean("isAppPraised", false);
		}
		return result;
	}

	public static void openGooglePlayMarket(Context context, String packageName) {
		try {
			openMarketPage(context, packageName, true, false);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void openMarketPage(Context context, String uriPackage, boolean isMarketAddress, boolean needPlayStoreApp) {
		// A null context returns quietly. A null uriPackage would throw at startsWith, which sits
		// outside the try block.
		if (context == null) {
			return;
		}

		String uriStr = uriPackage;
		if (uriStr.startsWith("com.") || isMarketAddress) {
			// 加上market协议头
			uriStr = "market://details?id=" + uriPackage;
		}

		try {
			// 需要用play应用打开
			if (needPlayStoreApp && ScreenUtils.isPackageInstalled(context, "com.android.vending")) {
				Uri uri = Uri.parse(uriStr);
				Intent intent = new Intent("android.intent.action.MAIN");
				intent.setPackage("com.android.vending");
				intent.addCategory("android.intent.category.LAUNCHER");
				ComponentName playLauncher = intent.resolveActivity(context.getPackageManager());
				String playActivityName = null;
				if (playLauncher != null) {
					playActivityName = playLauncher.getClassName();
				}
				intent = new Intent("android.intent.action.VIEW", uri);
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				// Without a usable class name the intent stays implicit, and the system picks a
				// handler for the URI.
				if (playActivityName != null && !playActivityName.equals("") && !playActivityName.equals("null")) {
					intent.setClassName("com.android.vending", playActivityName);
				}
				context.startActivity(intent);
			} else {
				Uri uri = Uri.parse(uriStr);
				Intent intent = new Intent("android.intent.action.VIEW", uri);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			ErrorLogger.logException(e);
		} catch (Throwable e) {
			ErrorLogger.logException(e);
		}
	}

	private static long lastClickTime = 0L;

	/**
	 * Returns true for any call less than 500 ms after the last accepted click, and does not move
	 * that reference time. Calls at 0, 300 and 600 ms return false, true and false. Because
	 * lastClickTime starts at 0, the first call returns false. It is synchronized on the class, so
	 * concurrent callers share one window.
	 */
	public synchronized static boolean isDoubleClick() {

		long nowTime = System.currentTimeMillis();

		if (nowTime - lastClickTime < 500) {
			return true;
		} else {
			lastClickTime = nowTime;
			return false;
		}
	}

	public static boolean isDailyChallengeThree(Context context) {
		if (context != null) {
			return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("daily_challenge_is_three", false);
		} else {
			return false;
		}
	}

	public static boolean setDailyChallengeThree(Context context, boolean isThreeCard) {

		if (context != null) {
			return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("daily_challenge_is_three", isThreeCard).commit();
		} else {
			return false;
		}
	}

	public static boolean isBackgroundMusicEnabled(Context context) {

		if (context != null) {
			// An unset value means music is on, but a null context still reads as off.
			return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("isBackgroundMusicEnable", true);
		} else {
			return false;
		}
	}

	public static boolean setBackgroundMusicEnabled(Context context, boolean isEnable) {

		if (context != null) {
			return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("isBackgroundMusicEnable", isEnable).commit();
		} else {
			return false;
		}
	}

	public static boolean isLockscreenEnabled(Context context) {

		if (context != null) {
			return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getBoolean("lockscreen", false);
		} else {
			return false;
		}
	}

	public static boolean setLockscreenEnabled(Context context, boolean isEnable) {

		if (context != null) {
			return context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit().putBoolean("lockscreen", isEnable).commit();
		} else {
			return false;
		}
	}
	/**
	 * Counts the distinct GMT days on which a new user starts a game, up to seven, and logs one
	 * event per call with the 1-based day number. The context must not be null. A stored value of
	 * -1 means the user has not been checked yet.
	 */
	public static void logDailyStatistics(Context context) {
		
		SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
		
		int statisticsDays = prefs.getInt("statisticsDays", -1);
		// Someone who already has scores or challenge records is set to 1000, which is past the
		// 7-day limit, so they are never counted.
		if (statisticsDays < 0) {
			// 只是刚进入，还没检查，检查原有用户或者新用户
			if (ScoreManager.getInstance(context).getCount() > 0 || ChallengeManager.getInstance(context).getCount() > 0) {
				// 有分数，原用户，超过这个天数即可
				prefs.edit().putInt("statisticsDays", 1000).commit();
				return;
			} else {
				// 无分数，新用户，等待开局
				statisticsDays = 0;
			}
		}
		
		if (statisticsDays < 7) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// GMT is used so that day boundaries do not shift with the device time zone.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			String nowDate = sdf.format(new Date());
			String lastDate = prefs.getString("lastDate", "");
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("lastDate", nowDate);
				
			// The first call stores 0 and logs day 1. A later call on a new GMT day stores 1 and
			// logs day 2. Repeat calls on the same day keep the count but log again. Once the
			// count reaches 7, nothing more is written or logged.
			if (lastDate.isEmpty()) {
				editor.putInt("statisticsDays", 0);
			} else if (!lastDate.equals(nowDate)) {
				statisticsDays++;
				editor.putInt("statisticsDays", statisticsDays);
			}
			editor.commit();
			EventLogUtil.logEvent(String.format("第%d天--新开局", statisticsDays + 1), "userId", ""+GameApplication.userID);
		}
	}
	public static void rateApp(Context context) {

		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
		boolean isSuccess = false;

		try {
			List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : activities) {
				if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
					intent.setFlags(270532608);

					ActivityInfo activityInfo = resolveInfo.activityInfo;
					ComponentName component = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
					intent.setComponent(component);
					context.startActivity(intent);
					isSuccess = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isSuccess) {
			context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}
	
	public static void sendEmail(Context context, String email, String subject, String text) {
		// A VIEW intent with a mailto: URI, wrapped in a chooser, lets the user pick any mail app.
		Intent email_Intent = new Intent();
		email_Intent.setAction(Intent.ACTION_VIEW);
		email_Intent.setData(Uri.parse("mailto:" + email));
		email_Intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		email_Intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(email_Intent, "Sending mail..."));
	}

	public static void sendSuggestionEmail(Context context) {
		sendEmail(context, "support@example.com", "[solitaire] suggestion", "");
	}
	
	/**
	 * what is fixed at 5 and arg1 carries the id, so receiving handlers must match on that what
	 * value.
	 */
	public static Message createMessage(int id) {
		Message m = new Message();
		m.what = 5;
		m.arg1 = id;
		return m;
	}
	
	// 判断是否在圣诞节皮肤期间
	public static boolean isChristmasPeriod() {
		// The initial true is always overwritten. Both bounds are strict comparisons, so exactly
		// the start or end instant counts as outside.
		boolean inPeriod = true;
		Date curd = new Date();
		Date begd = (new GregorianCalendar(2016, 11, 18)).getTime() ;
		Date endd = new GregorianCalendar(2016, 11, 31, 23, 59).getTime();
		if (curd.before(endd) && curd.after(begd)) {
			inPeriod = true;
		} else {
			inPeriod = false;
		}
		return inPeriod;
	}
	
	public static boolean setChristmasConfigured(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isConfigChristmas", true);
			result = editor.commit();
		}
		return result;
	}
	
	public static boolean isChristmasConfigured(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			result = prefs.getBoolean("isConfigChristmas", false);
		}
		return result;
	}
	
	/**
	 * Returns true while the user is within 7 days of the first recorded launch. Once
	 * isOver7DaysUser is stored, it always returns false. On the very first call, existing scores
	 * mark the user as old at once, because isFirstLaunch is cleared before the score check and
	 * that shortcut cannot run again. A parse failure is printed and yields false.
	 */
	public static boolean isNewUser(Context context) {
		boolean isNewUser = false;

		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			boolean isOver7DaysUser = sharedPreferences.getBoolean("isOver7DaysUser", false);
			if (isOver7DaysUser == false) {
				boolean isFirstLaunch = sharedPreferences.getBoolean("isFirstLaunch", true);

				if (isFirstLaunch) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isFirstLaunch", false);
					editor.commit();
				}
				ScoreManager scoreManager = ScoreManager.getInstance(context);
				int count = scoreManager.getCount();
				if (count > 0 && isFirstLaunch) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isOver7DaysUser", true);
					editor.commit();
				} else {
					String date = sharedPreferences.getString("firstLaunchDateStr", "");
					// The first qualifying call records the launch time in local-time text and
					// counts the user as new.
					if (date.length() < 1) {
						Date curDate = new Date();
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						String dateString = formatter.format(curDate);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("firstLaunchDateStr", dateString);
						editor.commit();
						isNewUser = true;
					} else {

						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date installDate = formatter.parse(date);
						Date curDate = new Date();

						Calendar calendar = Calendar.getInstance();

						calendar.setTime(installDate);
						long time1 = calendar.getTimeInMillis();

						calendar.setTime(curDate);
						long time2 = calendar.getTimeInMillis();
						// Integer division truncates to whole days, and daysGap must exceed 7. At
						// 7.9 days the gap is 7, so the user is still new; at 8 days the flag is
						// set and false is returned.
						long difTime = (time2 - time1) / (1000 * 60 * 60 * 24);
						String s = String.valueOf(difTime);
						int daysGap = Integer.parseInt(s);
						if (daysGap > 7) {
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("isOver7DaysUser", true);
							editor.commit();
						} else {
							isNewUser = true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isNewUser;
	}

	public static boolean isHistoryLoading() {
		return historyLoading;
	}

	public static void setHistoryLoading(boolean historyLoading) {
		AppHelper.historyLoading = historyLoading;
	}

	public static int getTimeoutMillis() {
		return timeoutMillis;
	}

	public static void setTimeoutMillis(int timeoutMillis) {
		AppHelper.timeoutMillis = timeoutMillis;
	}
}

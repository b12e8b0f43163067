/*
 * Maintains two status-bar notifications. The ongoing "snoozing" notification (id 4) is built from
 * the snoozedAlarms map. The "upcoming" notification (id 6) is built from a set of alarms passed
 * in by the caller. As a DataListener, the class removes deleted alarm ids from the map. It
 * reloads inserted and updated alarms and keeps only those that AlarmManager reports as actively
 * snoozed, then rebuilds or cancels notification 4. initialize and registerListener must run
 * before any change arrives. notificationManager and cancelLabel are never assigned here, so they
 * must be set before a notification is built.
 */
package ch.garsavel.timely.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.alarm.AlarmTimeCalculator;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.services.AlarmService;
import ch.garsavel.timely.services.AlarmService_;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.TimeFormatUtils;

import com.google.api.client.util.Lists;
import com.google.api.client.util.Maps;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@Singleton
public class CCNotificationManager implements DataListener {
	/**
	 * This is a sentinel starting value for formatLatestTime. That method tests it by reference,
	 * not by comparing times.
	 */
	private static final DateTime epoch = new DateTime(0L, DateTimeZone.UTC);

	DataManager dataManager;
	NotificationManager notificationManager;
	DataListenerManager dataListenerManager;
	AlarmManager alarmManager;

	String cancelLabel;

	private ThemeCache themeCache;
	/**
	 * The map holds only alarms whose snooze is active. Whether it is empty decides whether
	 * notification 4 is shown or cancelled.
	 */
	private final Map<AlarmClock.Id, AlarmClock> snoozedAlarms = Maps.newHashMap();
	private AlarmClock lastAlarm; // used to generate the text
	/**
	 * This starts false. The first active snooze sets it to true, and nothing in this class sets
	 * it back.
	 */
	private boolean showTicker = false;
	private final Context context;

	public CCNotificationManager(Context context) {
		this.context = context;
	}

	public void registerListener() {
		dataListenerManager.register(this);
	}

	/**
	 * The alarm is reloaded from DataManager by id. updateAlarm then decides from its current
	 * state whether it stays in the map.
	 */
	public void refreshAlarm(AlarmClock.Id id) {
		AlarmClock alarmClock = dataManager.getAlarmClock(id);
		updateAlarm(id, alarmClock);
	}

	/**
	 * The notification is rebuilt on every call, even when the map did not change.
	 */
	public void updateAlarm(AlarmClock.Id id, AlarmClock alarmClock) {
		if(isActive(alarmClock)) {
			snoozedAlarms.put(id, alarmClock);
			lastAlarm = alarmClock;
			showTicker = true;
		} else {
			snoozedAlarms.remove(id);
		}

		updateNotification();
	}

	private boolean isActive(AlarmClock alarm) {
		return alarmManager.isSnoozeActive(alarm);
	}

	@Override
	public void onChanged(ChangeIds changeIds, DataListener.DataTopic topic) {
		// Deletions are applied first, so an alarm that is both deleted and updated in one change
		// set ends up reloaded by refreshAlarm.
		ImmutableList<AlarmClock.Id> deleteIds = changeIds.getAlarmDeleteIds();
		Iterator<AlarmClock.Id> deleteIterator = deleteIds.iterator();
		while (deleteIterator.hasNext()) {
			AlarmClock.Id id = deleteIterator.next();
			snoozedAlarms.remove(id);
		}

		// The union removes duplicates, so an id listed as both inserted and updated is reloaded
		// once. Each refresh rebuilds the notification, so n ids mean n rebuilds.
		Set<AlarmClock.Id> changedIds = Sets.union(ImmutableSet.copyOf(changeIds.getAlarmUpdateIds()), ImmutableSet.copyOf(changeIds.getAlarmInsertIds()));
		for (AlarmClock.Id id : changedIds) {
			refreshAlarm(id);
		}

		if(!deleteIds.isEmpty()) {
			// An alarm was deleted. In that case, we might have to clear the notification.
			updateNotification();
		}
	}

	protected void updateNotification() {
		if(snoozedAlarms.isEmpty()) {
			// We have no snoozed alarms, cancel notification.
			notificationManager.cancel(4);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.notification_icon);
			builder.setTicker(buildContentText());
			builder.setContentTitle(buildTitle());
			builder.setContentText(buildSubtitle());
			builder.setOngoing(true);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras with the current id list.
			builder.addAction(R.drawable.ic_menu_cancel,
				cancelLabel,
				PendingIntent.getService(context, 0, createDismissIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setContentIntent(PendingIntent.getActivity(context, 0, createMainIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
			// 2 is NotificationCompat.PRIORITY_MAX.
			builder.setPriority(2);
			builder.setColor(themeCache.getThemeColor(0));
			Notification n = builder.build();
			// Hide the ticker until an alarm has been snoozed.
			if(!showTicker) {
				n.tickerText = null;
				n.tickerView = null;
			}
			// Using the fixed id 4 replaces the previous snoozing notification instead of adding
			// another one.
			notificationManager.notify(4, n);
		}
	}

	private Intent createMainIntent() {
		return createMainActivityIntent(snoozedAlarms.keySet());
	}

	private Intent createMainActivityIntent(Collection<AlarmClock.Id> alarmIds) {
		// If exactly one alarm is snoozed, its id opens that alarm. With zero or several, null is
		// passed to MainActivity.createIntent.
		AlarmClock.Id id = alarmIds.size() == 1 ? alarmIds.iterator().next() :  null;
		return MainActivity.createIntent(context, id);
	}

	private Intent createDismissIntent() {
		return createServiceIntent(Lists.newArrayList(snoozedAlarms.keySet()));
	}

	/**
	 * The dismiss intent goes to AlarmService_ with the dismiss action. It carries the ids as a
	 * parcelable list under the ALARM_IDS extra.
	 */
	private Intent createServiceIntent(ArrayList<AlarmClock.Id> alarmIds) {
		Intent intent = new Intent(context, AlarmService_.class);
		intent.setAction(AlarmService.actionDismiss);
		intent.putParcelableArrayListExtra("ch.garsavel.timely.extras.ALARM_IDS", alarmIds);
		return intent;
	}

	private String buildContentText() {
		final String label = (lastAlarm != null) ? lastAlarm.getLabel() : null;
		return buildSnoozingText(context, label, snoozedAlarms, false);
	}

	/**
	 * A non-empty label selects the format that includes the label, and withBreak is ignored.
	 * Without a label, withBreak chooses between the two unlabelled formats. The ticker here
	 * passes false.
	 */
	public static String buildSnoozingText(Context context,
	                                       String alarmLabel,
	                                       Map<AlarmClock.Id, AlarmClock> snoozedAlarms,
	                                       boolean withBreak) {
		if(!TextUtils.isEmpty(alarmLabel)) {
			return context.getResources().getString(R.string.snoozingUntilWithLabel,
				alarmLabel,
				formatLatestTime(context, snoozedAlarms));
		} else {
			int formatResId = withBreak ? R.string.snoozingUntilBreak : R.string.snoozingUntil;
			return context.getResources().getString(formatResId,
				formatLatestTime(context, snoozedAlarms));
		}
	}

	private String buildTitle() {
		// The count is used both to choose the plural form and as the format argument. For
		// example, 3 alarms give the plural form for 3 with "3" filled in.
		return context.getResources().getQuantityString(R.plurals.snoozing, snoozedAlarms.size(), snoozedAlarms.size());
	}

	private String buildSubtitle() {
		return context.getResources().getString(R.string.snoozingUntil,
			formatLatestTime(context, snoozedAlarms));
	}

	/**
	 * Despite its name, this keeps the earliest time. For example, with 08:10 and then 07:55,
	 * 08:10 replaces the sentinel, and 07:55 replaces it because it is before 08:10.
	 */
	private static String formatLatestTime(Context context, Map<AlarmClock.Id, AlarmClock> map) {
		DateTime latestTime = CCNotificationManager.epoch;
		for (AlarmClock alarmClock : map.values()) {
			// The first alarm always replaces the sentinel. Later ones replace it only when
			// getDateTime().isBefore(latestTime) holds. With an empty map, the sentinel itself is
			// formatted.
			if (latestTime == CCNotificationManager.epoch || alarmClock.getDateTime().isBefore(latestTime)) {
				latestTime = alarmClock.getDateTime();
			}
		}
		// A null zone makes Joda use the default time zone, so the time shown is local wall-clock
		// time.
		return TimeFormatUtils.formatTime(context, latestTime.toDateTime((DateTimeZone) null).toLocalTime());
	}

	public void initialize(DataManager dataManager, DataListenerManager dataListenerManager, AlarmManager alarmManager, ThemeCache themeCache) {
		this.dataManager = dataManager;
		this.dataListenerManager = dataListenerManager;
		this.alarmManager = alarmManager;
		this.themeCache = themeCache;
	}

	/**
	 * An empty set cancels notification 6. Otherwise the alarms are sorted by next fire time, and
	 * the first one gives the notification's timestamp.
	 */
	public void showUpcomingNotification(Set<AlarmClock> alarms) {
		if(alarms.isEmpty()) {
			notificationManager.cancel(6);
		} else {
			List<AlarmClock> sortedAlarms = sortAlarms(alarms);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.notification_icon);
			builder.setTicker(buildUpcomingText(sortedAlarms));
			builder.setContentTitle(buildUpcomingTitle(sortedAlarms));
			builder.setWhen(AlarmTimeCalculator.nextFireTime(sortedAlarms.get(0)).getMillis());
			addInboxLines(sortedAlarms, builder);
			builder.setColor(themeCache.getThemeColor(0));
			// Request code 6 keeps these PendingIntents apart from the code-0 ones of the snoozing
			// notification. Their intents are otherwise equal, so the shared code would make them
			// overwrite each other's extras.
			builder.addAction(R.drawable.ic_menu_cancel,
				context.getResources().getQuantityString(R.plurals.dismiss_alarm_action, sortedAlarms.size()),
				PendingIntent.getService(context, 6, createServiceIntent(collectAlarmIds(sortedAlarms)), PendingIntent.FLAG_UPDATE_CURRENT));
			builder.setContentIntent(PendingIntent.getActivity(context, 6,
				createMainActivityIntent(collectAlarmIds(sortedAlarms)),
				PendingIntent.FLAG_UPDATE_CURRENT));
			notificationManager.notify(6, builder.build());
		}
	}

	/**
	 * Each alarm becomes one inbox line: its formatted next fire time, or the labelled form when
	 * it has a label. The same lines are joined with the separator string for the collapsed
	 * content text, so lines A and B give "A<separator>B".
	 */
	private void addInboxLines(Collection<AlarmClock> sortedAlarms, NotificationCompat.Builder builder) {
		NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle(builder);
		StringBuilder builder2 = new StringBuilder();
		for (AlarmClock alarmClock : sortedAlarms) {
			String time = AlarmUtils.formatTime(context, AlarmTimeCalculator.nextFireTime(alarmClock));
			String label = alarmClock.getLabel();
			if (!TextUtils.isEmpty(label)) {
				time = context.getString(R.string.upcoming_with_label, time, label);
			}
			style.addLine(time);
			if (builder2.length() != 0) {
				builder2.append(context.getString(R.string.separator));
			}
			builder2.append(time);
		}
		builder.setContentText(builder2.toString());
		builder.setStyle(style);
	}

	private String buildUpcomingText(List<AlarmClock> sortedAlarms) {
		 // The ticker is the same text as the title.
		 return buildUpcomingTitle(sortedAlarms);
	}

	private String buildUpcomingTitle(Collection<AlarmClock> alarms) {
		return context.getResources().getQuantityString(R.plurals.upcoming_title, alarms.size(), alarms.size());
	}

	private ArrayList<AlarmClock.Id> collectAlarmIds(Iterable<AlarmClock> sortedAlarms) {
		ArrayList<AlarmClock.Id> result = Lists.newArrayList();
		for (AlarmClock sortedAlarm : sortedAlarms) {
			result.add(sortedAlarm.getId());
		}
		return result;
	}

	/**
	 * The alarms are copied before sorting, so the caller's collection is left unchanged. They are
	 * sorted in ascending order of next fire time, which is recomputed on every comparison.
	 */
	private List<AlarmClock> sortAlarms(Collection<AlarmClock> alarms) {
		ArrayList<AlarmClock> sortedAlarms = Lists.newArrayList(alarms);
		Collections.sort(sortedAlarms, new Comparator<AlarmClock>() {
			@Override
			public int compare(AlarmClock lhs, AlarmClock rhs) {
				return AlarmTimeCalculator.nextFireTime(lhs).compareTo(AlarmTimeCalculator.nextFireTime(rhs));
			}
		});
		return sortedAlarms;
	}
}

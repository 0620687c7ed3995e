package in.co.cc.nsdk.analytics;

/**
 * Status code of an event record attempt.
 */
public enum EventRecordStatus {
	/**
	 * General failure
	 */
	kEventFailed,
	
	/**
	 * Event data recorded
	 */
	kEventRecorded,
	
	/**
	 * Too many unique events logged for the app to keep track of.
	 */
	kEventUniqueCountExceeded,

	/**
	 * Too many event parameters logged for the app to keep track of.
	 */
	kEventParamsCountExceeded,

	/**
	 * Too many log calls have been made for this particular event.
	 */
	kEventLogCountExceeded,

	/**
	 * Event data will not be logged immediately.
	 */
	kEventLoggingDelayed,
	
	/**
	 * Analytics is disabled.
	 */
	kEventAnalyticsDisabled;
}

package com.tellalin.sdk.models;

import java.io.Serializable;
import java.util.TimeZone;

/** An event a card or an MRAID creative asks to add to the calendar ("yyyy-MM-dd hh:mm" times). */
public class CalendarEvent implements Serializable {

    private String title = "";
    private String description = "";
    private String frequency = "";
    private String frequencyCount = "";
    private String startTime = "";
    private String endTime = "";
    private String eventLocation = "";
    private String recurrence = "";
    private String reminder = "";
    private TimeZone timeZone = TimeZone.getDefault();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getFrequencyCount() {
        return frequencyCount;
    }

    public void setFrequencyCount(String frequencyCount) {
        this.frequencyCount = frequencyCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartDate(String startDate) {
        setStartTime(startDate);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndDate(String endDate) {
        setEndTime(endDate);
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setLocation(String location) {
        this.eventLocation = location;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}

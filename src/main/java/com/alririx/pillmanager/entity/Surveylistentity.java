/*
 * Holds one survey entry as a plain mutable bean: numeric ids for the entry, its survey and a
 * push, a name, and string flags and times for start, finish and sending. Every field has an
 * initializer, so a new object returns zero, an empty string or "N" from its getters until a
 * setter stores something else, null included.
 */
package com.alririx.pillmanager.entity;

public class Surveylistentity {

    private long survey_list_id = 0;
    private long survey_id = 0;
    private long push_id = 0;
    private String survey_name = "";
    /**
     * The started flag defaults to "N", but survey_finish below defaults to an empty string, so a
     * caller testing for "N" sees different defaults for the two flags.
     */
    private String survey_started = "N";
    private String survey_start_time = "";
    private String survey_finish = "";
    private String survey_end_time = "";
    /**
     * This field has package access, unlike the others, so classes in this package can read or
     * write it directly, bypassing the accessors.
     */
    String survey_sent = "N";

    public long getsurvey_list_id() {
        return survey_list_id;
    }

    /**
     * This setter is named setSurveylistid, not setsurvey_list_id like the pattern of the others,
     * so callers must use this exact name.
     */
    public void setSurveylistid(long survey_list_id) {
        this.survey_list_id = survey_list_id;
    }

    public long getsurvey_id() {
        return survey_id;
    }

    public void setsurvey_id(long survey_id) {
        this.survey_id = survey_id;
    }

    public long getpush_id() {
        return push_id;
    }

    public void setpush_id(long push_id) {
        this.push_id = push_id;
    }

    public String getsurvey_started() {
        return survey_started;
    }

    public void setsurvey_started(String survey_started) {
        this.survey_started = survey_started;
    }

    public String getsurvey_start_time() {
        return survey_start_time;
    }

    public void setsurvey_start_time(String survey_start_time) {
        this.survey_start_time = survey_start_time;
    }

    public String getsurvey_name() {
        return survey_name;
    }

    public void setsurvey_name(String survey_name) {
        this.survey_name = survey_name;
    }

    public String getsurvey_finish() {
        return survey_finish;
    }

    public void setsurvey_finish(String survey_finish) {
        this.survey_finish = survey_finish;
    }

    public String getsurvey_end_time() {
        return survey_end_time;
    }

    public void setsurvey_end_time(String survey_end_time) {

        this.survey_end_time = survey_end_time;
    }

    public String getsurvey_sent() {
        return survey_sent;
    }

    public void setsurvey_sent(String survey_sent) {
        this.survey_sent = survey_sent;
    }
}

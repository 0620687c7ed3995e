/*
 * Bundles a list of ReferralDetail rows with a separate total_referral_earned string. The total is
 * stored as given and is never computed from the list. ReferralDetail carries the same fields as
 * NgsReferralEventListModel plus user_name, and nothing here converts one type into the other.
 */
package com.nz.ngs.model;

import java.util.ArrayList;

public class NgsReferralDetailModel {
	/**
	 * Unlike the string fields, the list starts as null. Code that iterates getRefDetail() must
	 * check for null until a setter has supplied a list.
	 */
	public ArrayList<ReferralDetail> refDetail = null;
	public String total_referral_earned = "";

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this model.
	 */
	public ArrayList<ReferralDetail> getRefDetail() {
		return refDetail;
	}

	/**
	 * Keeps the given reference without copying, so a later change to that list by the caller also
	 * changes this model.
	 */
	public void setRefDetail(ArrayList<ReferralDetail> refDetail) {
		this.refDetail = refDetail;
	}

	public String getTotal_referral_earned() {
		return total_referral_earned;
	}

	public void setTotal_referral_earned(String total_referral_earned) {
		this.total_referral_earned = total_referral_earned;
	}

	/**
	 * Static, so rows can be created without an outer instance. Amounts, dates and the goal range
	 * stay unparsed strings.
	 */
	public static class ReferralDetail {

		public String playerId = "";
		public String rpt_id = "";
		public String app_id = "";
		public String referred_by = "";
		public String goal_code = "";
		public boolean is_goal_achieved = false;
		public String reward_amount = "";
		public String goal_achieved_from = "";
		public String goal_achieved_to = "";
		public String expiry_date = "";
		public String minimum_amount = "";
		public boolean is_percentage = false;
		public String user_name = "";

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getPlayerId() {
			return playerId;
		}

		public void setPlayerId(String playerId) {
			this.playerId = playerId;
		}

		public String getRpt_id() {
			return rpt_id;
		}

		public void setRpt_id(String rpt_id) {
			this.rpt_id = rpt_id;
		}

		public String getApp_id() {
			return app_id;
		}

		public void setApp_id(String app_id) {
			this.app_id = app_id;
		}

		public String getReferred_by() {
			return referred_by;
		}

		public void setReferred_by(String referred_by) {
			this.referred_by = referred_by;
		}

		public String getGoal_code() {
			return goal_code;
		}

		public void setGoal_code(String goal_code) {
			this.goal_code = goal_code;
		}

		/**
		 * Boolean getters here use a get prefix, while NgsReferralEventListModel names the same
		 * accessors isIs_goal_achieved and isIs_percentage.
		 */
		public boolean getIs_goal_achieved() {
			return is_goal_achieved;
		}

		public void setIs_goal_achieved(boolean is_goal_achieved) {
			this.is_goal_achieved = is_goal_achieved;
		}

		public String getReward_amount() {
			return reward_amount;
		}

		public void setReward_amount(String reward_amount) {
			this.reward_amount = reward_amount;
		}

		public String getGoal_achieved_from() {
			return goal_achieved_from;
		}

		public void setGoal_achieved_from(String goal_achieved_from) {
			this.goal_achieved_from = goal_achieved_from;
		}

		public String getGoal_achieved_to() {
			return goal_achieved_to;
		}

		public void setGoal_achieved_to(String goal_achieved_to) {
			this.goal_achieved_to = goal_achieved_to;
		}

		public String getExpiry_date() {
			return expiry_date;
		}

		public void setExpiry_date(String expiry_date) {
			this.expiry_date = expiry_date;
		}

		public String getMinimum_amount() {
			return minimum_amount;
		}

		public void setMinimum_amount(String minimum_amount) {
			this.minimum_amount = minimum_amount;
		}

		public boolean getIs_percentage() {
			return is_percentage;
		}

		public void setIs_percentage(boolean is_percentage) {
			this.is_percentage = is_percentage;
		}
	}
}

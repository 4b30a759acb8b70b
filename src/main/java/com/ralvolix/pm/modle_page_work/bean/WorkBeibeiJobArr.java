/*
 * Groups a list of WorkBeibeiJob items with a nullable Long key, two strings and an int cols; it
 * only stores and returns these values.
 */
package com.ralvolix.pm.modle_page_work.bean;

import java.io.Serializable;
import java.util.List;

public class WorkBeibeiJobArr implements Serializable {

	private static final long serialVersionUID = -654823L;

	private Long workItemListId;
	public String project;
	public String bm;
	public int cols;
	/**
	 * Stored and returned by reference: neither the constructor nor the setter copies the list, so
	 * changes made through either handle show in the other.
	 */
	public List<WorkBeibeiJob> list_buttom_info;

	public WorkBeibeiJobArr() {
	}

	/**
	 * Assigns every argument as given. Null values are accepted, and cols keeps whatever int is
	 * passed.
	 */
	public WorkBeibeiJobArr(Long workItemListId, String project, String bm, int cols,
					List<WorkBeibeiJob> list_buttom_info) {
		this.workItemListId = workItemListId;
		this.project = project;
		this.bm = bm;
		this.cols = cols;
		this.list_buttom_info = list_buttom_info;
	}

	public String getBm() {
		return bm;
	}

	public void setBm(String bm) {
		this.bm = bm;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public List<WorkBeibeiJob> getList_buttom_info() {
		return list_buttom_info;
	}

	public void setList_buttom_info(List<WorkBeibeiJob> list_buttom_info) {
		this.list_buttom_info = list_buttom_info;
	}

	public Long getWorkItemListId() {
		return workItemListId;
	}

	public void setWorkItemListId(Long workItemListId) {
		this.workItemListId = workItemListId;
	}

	public int getCols() {
		return this.cols;
	}

	public void setCols(int cols) {
		this.cols = cols;
	}
}

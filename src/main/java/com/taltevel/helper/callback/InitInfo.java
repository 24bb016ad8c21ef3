package com.taltevel.helper.callback;

/**
 * What init tells the game: whether a new version is out, and whether it must be installed.
 */
public class InitInfo {
	private final boolean isUpdate;
	private final boolean isForceUpdate;

	public InitInfo(boolean isUpdate, boolean isForceUpdate) {
		this.isUpdate = isUpdate;
		this.isForceUpdate = isForceUpdate;
	}

	@Override
	public String toString() {
		return "InitInfo [isUpdate=" + isUpdate + ", isForceUpdate=" + isForceUpdate + "]";
	}
}

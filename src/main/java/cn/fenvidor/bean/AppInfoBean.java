package cn.fenvidor.bean;

/**
 * The app's name, package and version, as AppUtil.getAppInfo reads them from the package manager.
 */
public class AppInfoBean {

	public String appName;
	public String packageName;
	public int versionCode;
	public String versionName;

	public String getAppName() {
		return appName;
	}

	public String getVersionName() {
		return versionName;
	}
}

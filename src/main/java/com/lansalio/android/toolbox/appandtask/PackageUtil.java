/*
 * Snapshots the installed applications once at construction, including ones kept as uninstalled,
 * and answers every later query from that cached list: whole, non-system only, or by process name.
 */
package com.lansalio.android.toolbox.appandtask;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
	private List<ApplicationInfo> allAppList = null;

	public PackageUtil(Context context){
		allAppList = context.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}
	
	public List<ApplicationInfo> getapplist(){
		List<ApplicationInfo> allAppList2 = new ArrayList<ApplicationInfo>() ;
		int i;
		for (i = 0; i < allAppList.size(); i++)
		{
			// Masking keeps only the system bit, so the result is zero exactly when the app lacks
			// it.
			if ((allAppList.get(i).flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
			{// 非系统应用
				allAppList2.add(allAppList.get(i));
			} 
		}
		return allAppList2;
	}

	public List<ApplicationInfo> getALLapplist(){
		// Returns the cached list itself, so caller changes affect later queries.
		return allAppList;
	}
	
	public ApplicationInfo getApplicationInfo(String appName){	
		if(null == appName){	
		   return null;	
		}	
		for(ApplicationInfo appinfo : allAppList){	
			// Matches the process name, not the label; the first match wins, otherwise null.
			if(appName.equals(appinfo.processName)){	
				return appinfo;	
			}	
		}	
		return null;	
	}
}

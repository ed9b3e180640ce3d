package com.vl.coaching.alias

import android.content.ComponentName
import android.content.pm.PackageManager
import com.vl.coaching.App
import com.vl.coaching.provant.Util

/**
 * Shows the launcher entry of the stored tenant: of the manifest's activity-aliases named
 * "<package>.Tenant<id>", the tenant's own is enabled and the others are disabled. Without such
 * aliases the app keeps its one launcher entry.
 */
object AliasManager {
	private const val ALIAS_PREFIX = ".Tenant"

	fun handleAliasForTenant(app: App) {
		val packageManager = app.packageManager
		val activities = packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES or PackageManager.MATCH_DISABLED_COMPONENTS).activities ?: return
		val tenantAlias = app.packageName + ALIAS_PREFIX + Util.getTenantId(app)
		activities.filter { it.targetActivity != null && it.name.startsWith(app.packageName + ALIAS_PREFIX) }.forEach {
			val state = if (it.name == tenantAlias) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
			else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
			packageManager.setComponentEnabledSetting(ComponentName(app, it.name), state, PackageManager.DONT_KILL_APP)
		}
	}
}

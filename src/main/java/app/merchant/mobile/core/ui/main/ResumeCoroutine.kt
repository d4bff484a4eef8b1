/*
 * Sets the switch from isNotificationEnabled each time it runs, so a channel blocked or unblocked
 * outside the app is reflected when the screen resumes.
 */
package app.merchant.mobile.core.ui.main

import app.layout.binding.SettingBinding
import com.valdavio.pay.merchantapp.view.main.SettingFragment
import kotlinx.coroutines.CoroutineScope

/**
 * On resume, the notification switch shows whether notifications are on (the channel from API 26,
 * the preference before).
 */
class ResumeCoroutine(val binding: SettingBinding, val fragment: SettingFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        binding.notificationSwitch.isChecked = fragment.settingViewModel.isNotificationEnabled()
    }
}

/*
 * Supplies ReportPreferences on demand. Each get() asks the SharedPreferences provider first, then
 * the RoomDB provider, and passes both to AppModule.reportPreferences.
 */
package app.di.module;

import android.content.SharedPreferences;
import app.merchant.api.ReportPreferences;
import com.valdavio.pay.merchantapp.room.RoomDB;
import javax.inject.Provider;

public final class AppModule_ReportPreferencesFactory implements Provider<ReportPreferences> {
  private final AppModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;
  private final Provider<RoomDB> roomDBProvider;

  public AppModule_ReportPreferencesFactory(AppModule module, Provider<SharedPreferences> sharedPreferencesProvider, Provider<RoomDB> roomDBProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.roomDBProvider = roomDBProvider;
  }

  @Override
  public ReportPreferences get() {
    // Nothing is cached here, so every call returns a new ReportPreferences built from whatever
    // the two providers return at that moment.
    return module.reportPreferences(sharedPreferencesProvider.get(), roomDBProvider.get());
  }
}

package com.elnoren.fanya.aphone;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.bookshelf.imports.UpdateBookMD5Task;
import com.elnoren.http.HttpModule;
import com.elnoren.other.dao.BookDbHelper;
import com.elnoren.other.dao.IBookDao;
import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.dao.SqliteBookDao;
import com.elnoren.other.dao.SqliteShelfDao;
import com.elnoren.other.util.ConstantModule;
import com.gartetor.util.ProductConfig;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

import java.util.UUID;

import roboguice.RoboGuice;

/**
 * Application base of the course apps: a build's subclass sets its settings in initGlobalVariables,
 * then onCreate builds the RoboGuice injector the screens are filled from.
 */
public class FanyaRoboApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		initGlobalVariables();
		RoboGuice.setBaseApplicationInjector(this, RoboGuice.DEFAULT_STAGE, RoboGuice.newDefaultRoboModule(this),
				new HttpModule(), new AppModule(this));
	}

	/** Settings that follow from the build's own, which subclasses set before calling this. */
	protected void initGlobalVariables() {
		ConstantModule.USER_AGENT = "Fanya/" + ProductConfig.version + " (Android; product " + ProductConfig.productId + ")";
	}

	@Override
	public void onTerminate() {
		HttpModule.onTerminate();
		super.onTerminate();
	}

	/** Binds what the screens inject: the SQLite shelf and book DAOs, the install's unique id, the MD5 task. */
	static class AppModule extends AbstractModule {

		private final Application application;

		AppModule(Application application) {
			this.application = application;
		}

		@Override
		protected void configure() {
			BookDbHelper db = new BookDbHelper(application);
			bind(IShelfDao.class).toInstance(new SqliteShelfDao(db));
			bind(IBookDao.class).toInstance(new SqliteBookDao(db));
			bind(String.class).annotatedWith(Names.named("uniqueId")).toInstance(uniqueId());
			bind(UpdateBookMD5Task.class);
		}

		// Made on the first start and kept, so the book servers know this install again.
		private String uniqueId() {
			SharedPreferences sp = application.getSharedPreferences("device", Context.MODE_PRIVATE);
			String id = sp.getString("uniqueId", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString("uniqueId", id).commit();
			}
			return id;
		}
	}
}

/*
 * Configures one product build through static fields of shared modules: package names and a home
 * folder under external storage at class load, then product id, version, Weixin app id, service
 * URLs and the school Site, all before the base application's own setup runs.
 */
package com.elnoren.fanya.hehai;

import android.os.Environment;

import com.elnoren.fanya.aphone.FanyaRoboApplication;
import com.elnoren.fanya.common.FyConstantModule;
import com.elnoren.fanya.common.model.Site;
import com.elnoren.other.util.ConstantModule;
import com.elnoren.share.Constants;
import com.gartetor.util.ProductConfig;

import java.io.File;

public class RoboApplication extends FanyaRoboApplication {

	static {
		// A static initializer runs once when the class loads, so these fields are set before any
		// instance method, initGlobalVariables included.
		ConstantModule.packageName = "com.elnoren.fanya.hehai";
		ConstantModule.provider_package_name = "com.elnoren.fanya.hehai.dao";
		ConstantModule.homeFolder = new File(Environment
				.getExternalStorageDirectory(), "elnoren/fanya/hehai");
	}

	@Override
	protected void initGlobalVariables() {
		ProductConfig.productId = 51;
		ProductConfig.version = "2.3";
		Constants.APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
		
		FyConstantModule.URL_MOOC_BASE = "http://mooc.school.example/";
		FyConstantModule.URL_COURSE_FANYA = "http://course.school.example/";
		FyConstantModule.URL_PASSPORT_BASE = "http://passport.school.example/";
		FyConstantModule.DOMAIN = "school.example";
		
		Site school_hehai = new Site();
		school_hehai.id = "374";
		school_hehai.name = "示例学院";
		FyConstantModule.SCHOOL = school_hehai;
		
		// Called last, so anything the base setup reads from these fields already holds this
		// product's values.
		super.initGlobalVariables();
	}

}

/*
 * Sets up the process at start. It initializes the map SDK and reads configure.properties into
 * ServerConfig and EChatConfig. Then, in the main process only, it initializes Security, loads the
 * saved UserData and starts the chat services. It also keeps an in-memory city list and city name.
 * It holds the UserData that clearUserData and savePersonalInfo write back to the private file
 * "_userData" on a background thread through UserDataSaver.
 */
package com.talvetor.internet_hospital.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.SDKInitializer;
import com.talvetor.echat.util.EChatConfig;
import com.talvetor.echat.util.LogUtil;
import com.talvetor.guahao.Security.Security;
import com.talvetor.im.echat.ReceiverService;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.server.util.ServerConfig;
import com.talvetor.internet_hospital.visvit.city.CityEntity;
import com.talvetor.subject.EChatService;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GuahaoApplication extends Application
{

	/**
	 * Starts empty and grows through addCities; getCityList returns this list itself, not a copy.
	 */
	private List<CityEntity> cityList = new ArrayList<CityEntity>();
	private String cityName = "";
	private CityEntity selectedCity = null;

	public List<CityEntity> getCityList()
	{
		return cityList;
	}

	public void addCities( List<CityEntity> cities )
	{
		cityList.addAll( cities );
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		SDKInitializer.initialize( this );
		// loadConfigure runs before the process check, so every process reads the settings, and
		// before initSecurity, which reads ServerConfig.apiKeyCheck and apiKey.
		loadConfigure();
		// only the main process initializes security and starts the services
		if( getPackageName().equals( getCurrentProcessName() ) )
		{
			initSecurity();
			startServices();
		}
	}

	private void initSecurity()
	{
		// If configure.properties loads but lacks API_KEY_CHECK, the value falls back to "true",
		// so the keyed Security.init is used.
		if( ServerConfig.apiKeyCheck )
			Security.init( this, ServerConfig.apiKey );
		else
			Security.init( this );

		try
		{
			loadUserData();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	private void loadUserData()
	{
		try
		{
			InputStream in = openFileInput( "_userData" );
			try
			{
				// Any failure to open or read the file, including the file not existing yet,
				// replaces userData with an empty UserData and saves that at once.
				userData = (UserData)new ObjectInputStream( in ).readObject();
			}
			finally
			{
				in.close();
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			userData = new UserData();
			saveUserData();
		}
	}

	private void loadConfigure()
	{
		Properties props = new Properties();
		try
		{
			// A property missing from the file keeps the current value in ServerConfig or
			// EChatConfig, except LOG_DEBUG and API_KEY_CHECK, which fall back to "true".
			InputStream in = getAssets().open( "configure.properties" );
			props.load( in );
			ServerConfig.logDebug = Boolean.valueOf( props
				.getProperty( "LOG_DEBUG", "true" ) );
			ServerConfig.apiKeyCheck = Boolean.valueOf( props
				.getProperty( "API_KEY_CHECK", "true" ) );
			ServerConfig.apiKey = props.getProperty( "API_KEY",
				ServerConfig.apiKey );
			ServerConfig.baseUrl = props.getProperty( "SERVER",
				ServerConfig.baseUrl );
			EChatConfig.SERVER = props.getProperty( "ECHAT_SERVER",
				EChatConfig.SERVER );
			EChatConfig.PORT = Integer.valueOf( props.getProperty(
				"ECHAT_PORT", String.valueOf( EChatConfig.PORT ) ) );

			in.close();

			// The static SEND_MSG_BROAD gets the package prefix once per onCreate; this step is
			// skipped if reading the file threw.
			EChatConfig.SEND_MSG_BROAD = "com.talvetor.echat.p_android_internet_hospital."
				+ EChatConfig.SEND_MSG_BROAD;

			LogUtil.setDebug(Boolean.valueOf(props.getProperty("LOG_DEBUG","true")));
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}
	}

	private void startServices()
	{
		// Each service starts in its own try, so a failure starting ReceiverService does not stop
		// EChatService from being started.
		try
		{
			startService( new Intent( this, ReceiverService.class ) );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		try
		{
			startService( new Intent( this, EChatService.class ) );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public void saveUserData()
	{
		// Each save writes on a new thread, so callers return before the file is written.
		new Thread( new UserDataSaver( this ) ).start();
	}

	public void clearUserData()
	{
		// Only mobile, token and name are cleared; city and personal info stay and are saved along
		// with them.
		userData.setMobile(null);
		userData.setToken(null);
		userData.setName(null);
		saveUserData();
	}

	public UserData getUserData()
	{
		return userData;
	}

	public void savePersonalInfo( PersonalInfo info )
	{
		userData.setPersonalInfo( info );
		saveUserData();
	}

	UserData userData;

	public String getCityName()
	{
		return cityName;
	}

	public void setCityName( String cityName )
	{
		this.cityName = cityName;
	}
	
	/**
	 * Matches this process's pid among the running app processes. If none matches it returns null,
	 * and onCreate's equals check then treats the process as not the main one.
	 */
	public String getCurrentProcessName()
	{
		int pid = android.os.Process.myPid();

		ActivityManager mActivityManager = (ActivityManager) getSystemService( Context.ACTIVITY_SERVICE );

		for( ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
			.getRunningAppProcesses() )
		{
			if( appProcess.pid == pid )
			{
				return appProcess.processName;
			}
		}
		return null;
	}
}

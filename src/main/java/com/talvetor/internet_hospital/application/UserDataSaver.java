/*
 * Writes the application's current userData to the private "_userData" file by Java serialization,
 * logging any failure instead of throwing.
 */
package com.talvetor.internet_hospital.application;

import java.io.ObjectOutputStream;

class UserDataSaver implements Runnable{

	final GuahaoApplication app;
	
	UserDataSaver(GuahaoApplication app){
		this.app = app;
	}

	@Override
	public void run() {
		try
        {
            ObjectOutputStream oos = new ObjectOutputStream( app.openFileOutput( "_userData", app.MODE_PRIVATE ) );
            oos.writeObject( app.userData );
            oos.close();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
	}
}

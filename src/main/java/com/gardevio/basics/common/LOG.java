/*
 * Routes log messages: d prints only when Game.LOG_OUT is set, while s in standalone mode also
 * echoes to stdout and buffers lines, appending them to log_<TcpPort>.txt in batches.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.networking.NetworkKryo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class LOG
{
	public static FileHandle file_handle_log;
	public static Boolean LOG_TO_FILE = true;
	
	public static String log_string = null;
	public static int lines_max = 100;
	public static int count = 0;
	
	public static void d(String message)
	{
		if (Game.LOG_OUT)
		if (Gdx.app != null)
			Gdx.app.log("GARDEVIO", message);
		else System.out.println(message);
	}
	
	public static void s(String message)
	{
		if (Game.IS_STANDALONE) // Standalone
		{
			System.out.println(message);

			if (LOG_TO_FILE)
			{
				// The first buffered message deletes the old log file, so each run starts it
				// fresh.
				if (log_string == null)
				{
					log_string = "";
					count = 0;
					file_handle_log = Gdx.files.local("log_" + NetworkKryo.TcpPort + ".txt");
					file_handle_log.delete();
				}
				else
				if (count + 1 > lines_max-1)
				{
					LOG_BUFFER_TO_FILE();

					file_handle_log.writeString(log_string, true);
					log_string = "";
					count = 0;
				}

				log_string += message + "\n";
				count++;
			}
		}
		else // Normal
		if (Game.OpenGL20 == false)
		if (Gdx.app != null)
			Gdx.app.log("GARDEVIO", message);
		else System.out.println(message);
		else System.out.println(message);
	}

	public static void LOG_BUFFER_TO_FILE()
	{
		if (LOG_TO_FILE)
		if (log_string != null)
		{
			file_handle_log.writeString(log_string, true);
			log_string = "";
			count = 0;
			s("LOG: Log written to file");
		}
	}
}

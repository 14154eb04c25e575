/*
 * Converts between strings and byte streams, using the platform default charset in both
 * directions.
 */
package com.nordano.neimenggaosudriver.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IoUtils {
	// 将字符串转化为输入流
		public static InputStream String2InputStream(String str)
		{
			return new ByteArrayInputStream(str.getBytes());
		}
		
		// 从输入流中获取字符串
		public static String convertStreamToString(InputStream is)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try
			{
				// readLine drops line terminators and none are added back, so "a\nb" is returned
				// as "ab".
				while ((line = reader.readLine()) != null)
				{
					sb.append(line);
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				// 读取出错：返回 null，不把读到一半的内容当作完整结果
				return null;
			} finally
			{
				try
				{
					// Runs on success and on error, so the stream is always closed.
					is.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			return sb.toString();
		}

}

package gamelib;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class StringManager 
{
	public static final char DELIMITER = '=';
	public static final char UTF_DELIMITER = ':';
	
	//хранилище пар "название"-"значение"
	//там хранятся все ресурсы, загруженные в настоящий момент
	public static Hashtable items = new Hashtable();
	public static boolean isJavaUTF = false;
	
	//читает строку из DataInputStream
	public static final String readLine(DataInputStream in, boolean isJavaUTF) throws IOException
	{		
		// readUTF expects each record to carry a two-byte length prefix.
		if (isJavaUTF) {
			return in.readUTF();
		}else{			
			byte ch; 
			StringBuffer buf = new StringBuffer(); 
			try 
			{ 
				// Bytes are read up to a CR and each byte becomes one char (0 to 255); the next
				// byte, normally LF, is skipped. Any exception, including end of stream, ends the
				// line.
				while ((ch = in.readByte()) != 0x0D) 
				{ 
					buf.append((char) (ch & 0xFF)); 
				} 
				ch = in.readByte(); 
			} 
			catch (Exception e)	{ if (buf.length() == 0) return null; } 
			// Only the end of the stream returns null, which ends the loop in init(); a blank line
			// returns "" and is skipped there.
			return buf.toString();
		}
	}

	public static void init(String fileName) throws IOException
	{
		items.clear();
		isJavaUTF = false;
		
		InputStream in = GameLib.getResourceAsStream(fileName + ".txt");
		
		// If there is no ".txt" file, the bare name is read as readUTF records instead.
		if (in == null) {
			in = GameLib.getResourceAsStream(fileName);
			isJavaUTF = true;
		}

		DataInputStream Reader= new DataInputStream(in);
		
		if (in != null) { 
			try
			{						
				String line;
				while ((line = readLine(Reader, isJavaUTF)) != null)
				{
					// Only the first delimiter splits; later ones stay in the value.
					int index = line.indexOf(isJavaUTF ? UTF_DELIMITER : DELIMITER );
					if (index > -1) {
						String name = line.substring(0, index);
						// The UTF format also skips one character after ':', for example "key:
						// value" gives "value".
						String value = line.substring(index + (isJavaUTF ? 2 : 1), line.length());
						items.put(name, value);
					}
				}
			}
			catch (EOFException ignored) { } 
			Reader.close();
			Reader = null;
		}
		in = null;
		System.gc();
	}
	
	//достает значение свойства по имени из хеша, null - если не найдено
	public static final String getProperty(String key)
	{
		String Str = (String)items.get(key);
		if (Str == null) return null;
		return Str;
	}
	
	public static final int getIntProperty(String key, int defValue)
	{
		String val = (String)items.get(key);
		int res = defValue;
		if( null != val )
			try{
				res = Integer.parseInt(val);
			}catch(Exception e){
			}
		return res;
	}
	
	public static final String[] SplitValue(String Value, char Delimeter)
	{
		int ValuesLen = 1;
		for(int i = 0; i < Value.length(); i++)
		{
			if (Value.charAt(i) == Delimeter) ValuesLen++;
		}
		String[] Values = new String[ValuesLen];

		// Slots are filled from the end. For example "a,b,c" with ',' gives 3 entries; "" gives
		// one empty string, and "a," gives {"a", ""}.
		while (--ValuesLen > 0)
		{
			Values[ValuesLen] = Value.substring(Value.lastIndexOf(Delimeter)+1);
			Value = Value.substring(0,Value.lastIndexOf(Delimeter));
		}
		Values[0] = Value;
		
		return Values;
	}
}

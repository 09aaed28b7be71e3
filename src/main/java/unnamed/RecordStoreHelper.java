package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper
{
	private static void closeStore(RecordStore rs)
	{
		try
		{
			if (rs != null) rs.closeRecordStore();
		}
		catch (Exception e) {}
	}

	public static boolean hasRecords(String target)
	{
		RecordStore localRecordStore = null;
		try
		{
			localRecordStore = RecordStore.openRecordStore(target, false);
			return localRecordStore.getNumRecords() > 0;
		}
		catch (Exception localException)
		{
			return false;
		}
		finally
		{
			closeStore(localRecordStore);
		}
	}

	public static int[] readIntArray(String target, int[] defaultVal, int recordId)
	{
		RecordStore localRecordStore = null;
		try
		{
			byte[] arrayOfByte = (localRecordStore = RecordStore.openRecordStore(target, false)).getRecord(recordId);
			int[] arrayOfInt = new int[arrayOfByte.length / 4];
			// big-endian, four bytes per value
			for (int i = 0; i < arrayOfInt.length; i++) {
				for (int j = 0; j < 4; j++) {
					arrayOfInt[i] |= (arrayOfByte[i * 4 + j] & 0xFF) << 24 - j * 8;
				}
			}
			return arrayOfInt;
		}
		catch (Exception localRecordStoreException) { } finally {
			closeStore(localRecordStore);
		}
		return defaultVal;
	}

	public static short[] readShortArray(String name, short[] defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			byte[] buffer = (rs = RecordStore.openRecordStore(name, false)).getRecord(recordId);
			short[] values = new short[buffer.length / 2];
			// big-endian, two bytes per value
			for (int i = 0; i < values.length; i++) {
				for (int j = 0; j < 2; j++) {
					values[i] |= (buffer[i * 2 + j] & 0xFF) << 8 - j * 8;
				}
			}
			return values;
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
		return defaultValue;
	}

	public static byte[] readBytes(String name, byte[] defaultValue, int recordId)
	{
		RecordStore rs = null;
		try
		{
			return (rs = RecordStore.openRecordStore(name, false)).getRecord(recordId);
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
		return defaultValue;
	}

	public static int readInt(String target, int defaultVal, int recordId)
	{
		RecordStore localRecordStore = null;
		try
		{
			localRecordStore = RecordStore.openRecordStore(target, false);
			String str = new String(localRecordStore.getRecord(recordId));
			return Integer.parseInt(str);
		}
		catch (Exception localException)
		{
			return defaultVal;
		}
		finally
		{
			closeStore(localRecordStore);
		}
	}

	public static short readShort(String target, short defaultVal, int recordId)
	{
		RecordStore localRecordStore = null;
		try
		{
			localRecordStore = RecordStore.openRecordStore(target, false);
			String str = new String(localRecordStore.getRecord(recordId));
			return Short.parseShort(str);
		}
		catch (Exception localException)
		{
			return defaultVal;
		}
		finally
		{
			closeStore(localRecordStore);
		}
	}

	public static byte readByte(String target, byte defaultVal, int recordId)
	{
		RecordStore localRecordStore = null;
		try
		{
			localRecordStore = RecordStore.openRecordStore(target, false);
			String str = new String(localRecordStore.getRecord(recordId));
			return Byte.parseByte(str);
		}
		catch (Exception localException)
		{
			return defaultVal;
		}
		finally {
			closeStore(localRecordStore);
		}
	}

	public static void writeIntArray(String target, int[] value, int recordId)
	{
		RecordStore localRecordStore = null;
		byte[] arrayOfByte = new byte[value.length * 4];
		for (int i = 0; i < value.length; i++) {
			for (int j = 0; j < 4; j++) {
				arrayOfByte[i * 4 + j] = (byte)(value[i] << j * 8 >>> 24);
			}
		}
		try
		{
			if ((localRecordStore = RecordStore.openRecordStore(target, true)).getNumRecords() < recordId)
			{
				// pad with empty records until the target id is the next one
				for (int k = localRecordStore.getNumRecords(); k < recordId - 1; k++) {
					localRecordStore.addRecord(null, 0, 0);
				}

				localRecordStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
			}
			else
			{
				localRecordStore.setRecord(recordId, arrayOfByte, 0, arrayOfByte.length);
			}
		}
		catch (Exception localException) { } finally {
			closeStore(localRecordStore);
		}
	}

	public static void writeShortArray(String name, short[] value, int recordId)
	{
		RecordStore rs = null;
		byte[] buffer = new byte[value.length * 2];
		for (int i = 0; i < value.length; i++) {
			for (int j = 0; j < 2; j++) {
				buffer[i * 2 + j] = (byte)(value[i] << j * 8 >>> 8);
			}
		}
		try
		{
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				for (int k = rs.getNumRecords(); k < recordId - 1; k++) {
					rs.addRecord(null, 0, 0);
				}

				rs.addRecord(buffer, 0, buffer.length);
			}
			else rs.setRecord(recordId, buffer, 0, buffer.length);
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}

	public static void writeBytes(String name, byte[] value, int recordId)
	{
		RecordStore rs = null;
		try
		{
			if ((rs = RecordStore.openRecordStore(name, true)).getNumRecords() < recordId)
			{
				for (int k = rs.getNumRecords(); k < recordId - 1; k++) {
					rs.addRecord(null, 0, 0);
				}

				rs.addRecord(value, 0, value.length);
			}
			else rs.setRecord(recordId, value, 0, value.length);
		}
		catch (Exception e) { } finally {
			closeStore(rs);
		}
	}

	public static void writeInt(String target, int value, int recordId)
	{
		RecordStore localRecordStore = null;
		try
		{
			if ((localRecordStore = RecordStore.openRecordStore(target, true)).getNumRecords() < recordId)
			{
				for (int i = localRecordStore.getNumRecords(); i < recordId - 1; i++) {
					localRecordStore.addRecord(null, 0, 0);
				}

				localRecordStore.addRecord(new StringBuffer().append("").append(value).toString().getBytes(), 0, Integer.toString(value).getBytes().length);
			}
			else
			{
				localRecordStore.setRecord(recordId, new StringBuffer().append("").append(value).toString().getBytes(), 0, Integer.toString(value).getBytes().length);
			}
		}
		catch (Exception localException) { } finally {
			closeStore(localRecordStore);
		}
	}

	public static void writeShort(String target, short value, int recordId)
	{
		RecordStore localRecordStore = null;
		try
		{
			if ((localRecordStore = RecordStore.openRecordStore(target, true)).getNumRecords() < recordId)
			{
				for (int i = localRecordStore.getNumRecords(); i < recordId - 1; i++) {
					localRecordStore.addRecord(null, 0, 0);
				}

				localRecordStore.addRecord(new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
			else
			{
				localRecordStore.setRecord(recordId, new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
		}
		catch (Exception localException) { } finally {
			closeStore(localRecordStore);
		}
	}

	public static void writeByte(String target, byte value, int recordId)
	{
		RecordStore localRecordStore = null;
		try
		{
			if ((localRecordStore = RecordStore.openRecordStore(target, true)).getNumRecords() < recordId)
			{
				for (int i = localRecordStore.getNumRecords(); i < recordId - 1; i++) {
					localRecordStore.addRecord(null, 0, 0);
				}

				localRecordStore.addRecord(new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
			else
			{
				localRecordStore.setRecord(recordId, new StringBuffer().append("").append(value).toString().getBytes(), 0, new StringBuffer().append("").append(value).toString().getBytes().length);
			}
		}
		catch (Exception localException) { } finally {
			closeStore(localRecordStore);
		}
	}
}

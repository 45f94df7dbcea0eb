package com.zaltatro.dorvatia.allinone.common.statistics;

public class SeparatedJoiner
{
    
    public static SeparatedJoiner of(String separator)
    {
        return new SeparatedJoiner(separator);
    }

    private final String separator;
    private final StringBuilder buffer;
    private int count;

    private SeparatedJoiner(String separator)
    {
        this.separator = separator == null ? "" : separator;
        this.buffer = new StringBuilder();
        this.count = 0;
    }

    public SeparatedJoiner appendAll(String... array)
    {
        if (array != null && array.length > 0)
        {
            for (int i = 0; i < array.length; i++)
            {
                append(array[i]);
            }
        }

        return this;
    }

    public SeparatedJoiner append(Object text)
    {
        if (text == null)
        {
            text = "";
        }

        if (count > 0)
        {
            buffer.append(separator);
        }

        buffer.append(text);
        count++;
        return this;
    }

    public String build()
    {
        return buffer.toString();
    }

    @Override
    public String toString()
    {
        return buffer.toString();
    }
}

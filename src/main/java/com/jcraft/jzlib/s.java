package com.jcraft.jzlib;

@Deprecated
public class s{

    public byte[] a;          //next input byte
    public int b;
    public int c;             //number of bytes available in a
    public long d;          //total nb of input bytes read so far

    public byte[] e;         //next output byte should be put there 
    public int f;
    public int g;            //remaining free space in e
    public long h;         //total nb of bytes output so far

    public String i;

    Deflate j;
    Inflate k;

    Checksum l;


    public s(Checksum checksum){
        this.l=checksum;
    }
    public s(){
        this(new Adler32());
    }

    /**
     * Returns -2 when k was never set; otherwise the result comes from k.inflate unchanged.
     */
    public int c(int flush){
        if(k==null) return -2;
        return k.inflate(flush);
    }
    /**
     * Returns -2 when j was never set; otherwise the result comes from j.deflate unchanged.
     */
    public int a(int flush){
        if(j==null){
            return -2;
        }
        return j.deflate(flush);
    }

    // copies as much pending output of j as fits into e
    void c() {
        // Copies the smaller of pending j.pending and free space g. For example, 10 pending with 4 free
        // copies 4 and leaves 6 pending.
        int len= j.pending;

        if (len > g) len = g;
        if (len == 0) return;

        if (j.pending_buf.length <= j.pending_out ||
                e.length <= f ||
                j.pending_buf.length < (j.pending_out + len) ||
                e.length < (f + len)) {
        }
        System.arraycopy(j.pending_buf, j.pending_out, e, f, len);

        f += len;
        j.pending_out += len;
        h += len;
        g -= len;
        j.pending -= len;
        // The read offset j.pending_out goes back to 0 only once nothing is pending.
        if(j.pending == 0) {
            j.pending_out = 0;
        }
    }

    // reads up to size input bytes into buf, updating the checksum when j.wrap is set
    int a(byte[] buf, int start, int size) {
        int len = c;
        if(len > size) len = size;
        if(len == 0) return 0;
        c -= len;
        // l.update sees the same range that is copied, because b has not moved yet.
        if (j.wrap != 0) {
            l.update(a, b, len);
        }
        System.arraycopy(a, b, buf, start, len);
        b += len;
        d += len;
        return len;
    }
    public void d(){
        a=null;
        e=null;
        i=null;
    }

    public void b(byte[] buf, int off, int len) {
        e=buf; f=off; g=len;
    }

    public void a(byte[] buf, int off, int len, boolean append) {
        if(len <= 0 && append && a!=null)return;
        // Appending keeps the c unread bytes and adds the new ones in a fresh array. For example,
        // 3 left plus 5 new gives 8 bytes at offset 0. Otherwise any unread input is dropped and
        // the caller's array is used directly.
        if(c > 0 && append){
            byte[] tmp = new byte[c+len];
            System.arraycopy(a, b, tmp, 0, c);
            System.arraycopy(buf, off, tmp, c, len);
            a=tmp;
            b=0;
            c+=len;
        }
        else{
            a=buf;
            b=off;
            c=len;
        }
    }
}

/*
 * Packs two untyped slots whose meaning depends on kind. Kind 0 holds a ModulusGF field and a
 * coefficient array, highest degree first, for polynomial arithmetic. Kind 3 holds a head
 * CacheNode and a HashMap from CacheKey to node, forming a circular list of keys, each with a
 * stack of values. Other kinds hold the inputs of a Google Play services location call that accept
 * runs, or a listener holder and a completion source. Each method casts the slots to one kind's
 * types, so calling it on an object built for another kind can fail with ClassCastException.
 */
package app.location;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.bumptech.glide.load.DataSource;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.StatusCallback;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.location.zzaj;
import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzdr;
import com.google.android.gms.internal.location.zzdz;
import com.google.android.gms.internal.location.zzg;
import com.google.android.gms.internal.location.zzv;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzb;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.zxing.pdf417.decoder.ec.ModulusGF;

import java.util.ArrayList;
import java.util.HashMap;

import y.DataFetcher;
import y.TaskCallback;

import z.CacheKey;
import z.CacheNode;

import z1.ResultCallback;
import z1.ResultHolder;

/**
 *   kind 값에 따라 서로 다른 역할을 하는 클래스.
 *
 *   모듈러 다항식 연산, 키별로 값을 묶어 두는 연결 맵, 위치 서비스 원격 호출과 리스너 연결을 담당합니다.
 */
public final class TaggedPayload implements TaskCallback,RemoteCall,zzdr,OnTokenCanceledListener {
    /**
     * Selects the object's role: the polynomial constructor sets 0, the fetcher constructor sets 1
     * and the sleep-segment constructor sets 5, while the other two constructors take it from the
     * caller.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    /**
     * Stores the slots as given, without checks, so callers must pair kind with the slot types
     * that accept, onCanceled or the listener methods cast them to.
     */
    public TaggedPayload(int kind,Object primary,Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }
    /**
     * The zzaj argument is ignored; kind 5 makes accept send this PendingIntent and
     * SleepSegmentRequest to the service's zzm.
     */
    public TaggedPayload(zzaj unused,PendingIntent pendingIntent,SleepSegmentRequest request) {
        this.kind = 5;
        this.primary = pendingIntent;
        this.secondary = request;
    }
    /**
     * Builds a polynomial with leading zero coefficients dropped, so index 0 is non-zero unless
     * the whole polynomial is the single value 0; an empty array throws IllegalArgumentException.
     */
    public TaggedPayload(ModulusGF field,int[] coefficients) {
        this.kind = 0;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        } else {
            this.primary = field;

            int coeffLength = coefficients.length;
            // Example: {0, 0, 3, 1} stops the scan at index 2 and keeps {3, 1}, while {0, 0} runs
            // the scan to the end and becomes {0}. When nothing needs stripping, the caller's
            // array itself is kept, so later changes to it show through.
            if (coeffLength > 1 && coefficients[0] == 0) {
                // Leading term must be non-zero for anything except the constant polynomial "0"
                int firstNonZero = 1;
                while (firstNonZero < coeffLength && coefficients[firstNonZero] == 0) {
                    firstNonZero++;
                }
                if (firstNonZero == coeffLength) {
                    this.secondary = new int[]{0};
                } else {
                    this.secondary = new int[coeffLength - firstNonZero];
                    System.arraycopy(coefficients,firstNonZero,this.secondary,0,((int[]) this.secondary).length);
                }
            } else {
                this.secondary = coefficients;
            }
        }
    }
    /**
     * Kind 1 stores the fetcher in secondary and the source in primary, the reverse of the
     * argument order.
     */
    public TaggedPayload(DataFetcher fetcher,DataSource source) {
        this.kind = 1;
        this.secondary = fetcher;
        this.primary = source;
    }
    /**
     * Tag 3 sets up the grouped cache: a CacheNode with a null key is the list head that every
     * walk stops at, and the map finds nodes by key. Any other tag gets two empty HashMaps.
     */
    public TaggedPayload(int tag) {
        this.kind = tag;
        switch(tag) {
            case 3:
                this.primary = new CacheNode(null);
                this.secondary = new HashMap();
                break;
            default:
                this.primary = new HashMap();
                this.secondary = new HashMap();
        }
    }
    /**
     * Combines two polynomials over the same field term by term with field.a, aligning them at the
     * constant end. If either one is the single value 0, the other is returned unchanged.
     */
    public TaggedPayload add(TaggedPayload f) {
        ModulusGF field = (ModulusGF) this.primary;
        if (!field.equals(f.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        } else if (this.isZero()) {
            return f;
        } else if (f.isZero()) {
            return this;
        } else {
            int[] smallerCoefficients = (int[]) this.secondary;
            int[] largerCoefficients = (int[]) f.secondary;
            // Swapping lets one loop handle both operand orders; the longer array fixes the result
            // length.
            if (smallerCoefficients.length > largerCoefficients.length) {
                int[] temp = smallerCoefficients;
                smallerCoefficients = largerCoefficients;
                largerCoefficients = temp;
            }
            int[] sumDiff = new int[largerCoefficients.length];
            // Example: lengths 4 and 2 give lengthDiff 2, so the top two coefficients are copied
            // unchanged and indices 2 and 3 combine with the shorter array's indices 0 and 1. The
            // constructor then strips any leading zeros the combination leaves.
            int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
            System.arraycopy(largerCoefficients,0,sumDiff,0,lengthDiff);
            for (int i = lengthDiff; i < largerCoefficients.length; ++i) {
                sumDiff[i] = field.a(smallerCoefficients[i - lengthDiff],largerCoefficients[i]);
            }
            return new TaggedPayload(field,sumDiff);
        }
    }

    @Override
    public void accept(Object client, Object completionSource) throws RemoteException {
        int i = this.kind;
        Object second = this.secondary;
        Object first = this.primary;
        TaskCompletionSource source = (TaskCompletionSource) completionSource;

        switch (i) {
            case 4: {
                BaseGmsClient gmsClient = (zzg) client;
                Api api = zzaj.zzb;
                ResultHolder holder = new ResultHolder(source);
                ActivityTransitionRequest request = (ActivityTransitionRequest) first;
                // These checks throw with the given messages when a slot is null, before any
                // remote call is made.
                Preconditions.checkNotNull(request,"activityTransitionRequest must be specified.");
                PendingIntent intent = (PendingIntent) second;
                Preconditions.checkNotNull(intent,"PendingIntent must be specified.");
                Preconditions.checkNotNull(holder,"ResultHolder not provided.");
                StatusCallback callback = new StatusCallback(holder);
                ((zzv) gmsClient.getService()).zzj(request,intent,callback);
                return;
            }
            case 5: {
                BaseGmsClient gmsClient = (zzg) client;
                ResultCallback callback = new ResultCallback(source);
                ((zzv) gmsClient.getService()).zzm((PendingIntent) first,(SleepSegmentRequest) second,callback);
                return;
            }
            case 6: {
                BaseGmsClient gmsClient = (zzg) client;
                Api api = zzaj.zzb;
                ResultHolder holder = new ResultHolder(source);
                zzb request = (zzb) first;
                Preconditions.checkNotNull(request,"ActivityRecognitionRequest can't be null.");
                PendingIntent intent = (PendingIntent) second;
                Preconditions.checkNotNull(intent,"PendingIntent must be specified.");
                Preconditions.checkNotNull(holder,"ResultHolder not provided.");
                StatusCallback callback = new StatusCallback(holder);
                ((zzv) gmsClient.getService()).zzi(request,intent,callback);
                return;
            }
            case 7: {
                zzdz locationClient = (zzdz) client;
                Api.ClientKey clientKey = zzbi.j;
                // Kinds 7 and 8 hand the TaskCompletionSource itself to the client instead of
                // wrapping it in a holder and callback.
                locationClient.zzr((CurrentLocationRequest) first,(CancellationToken) second,source);
                return;
            }
            case 8: {
                zzdz locationClient = (zzdz) client;
                Api.ClientKey clientKey = zzbi.j;
                locationClient.zzu((PendingIntent) first,(LocationRequest) second,source);
                return;
            }
            default:
                ((zzdz) client).zzE((GeofencingRequest) first, (PendingIntent) second, source);
                return;
        }
    }
    /**
     * Computes the polynomial at a. A value of 0 returns the constant term, 1 folds every
     * coefficient together with field.a, and any other value runs a Horner-style loop from the
     * highest coefficient down.
     */
    public int evaluate(int a) {
        ModulusGF field = (ModulusGF) this.primary;
        int[] coefficients = (int[]) this.secondary;
        if (a == 0) {
            return this.coefficient(0);
        } else {
            int result;
            if (a == 1) {
                // 모든 계수의 합
                int length = coefficients.length;
                int sum = 0;

                for (int i = 0; i < length; ++i) {
                    sum = field.a(sum, coefficients[i]);
                }

                return sum;
            } else {
                result = coefficients[0];
                int length = coefficients.length;

                // Each step applies field.c to a and the running result, then field.a with the
                // next lower coefficient; for {3, 1} the loop runs once and gives
                // field.a(field.c(a, 3), 1).
                for (int i = 1; i < length; ++i) {
                    result = field.a(field.c(a, result), coefficients[i]);
                }
                return result;
            }
        }
    }
    /**
     * Fetches a value for key and moves its node to just after head, even when no value is stored.
     * A missing key gets a new empty node registered in the map; a duplicate key is released and
     * the existing node is kept. Returns and removes the most recently put value for that key, or
     * null when the node holds none.
     */
    public Object obtain(CacheKey key) {
        HashMap<CacheKey, CacheNode> map = (HashMap<CacheKey, CacheNode>) this.secondary;
        CacheNode node = (CacheNode) map.get(key);

        //key가 최초라면
        if (node == null) {
            node = new CacheNode(key);
            map.put(key, node);
        } else {
            key.release();
        }
        // 노드를 목록에서 떼어낸다
        CacheNode prev = node.prev;
        prev.next = node.next;
        node.next.prev = prev;

        // head 바로 뒤에 다시 연결한다
        CacheNode head = (CacheNode) this.primary;
        // Setting prev to head first lets the next lines read head's old successor through
        // node.prev and splice node in between the two.
        node.prev = head;
        node.next = node.prev.next;
        node.next.prev = node;
        node.prev.next = node;

        //value가 있는 노드라면 마지막 값을 꺼낸다
        ArrayList<Object> values = node.values;
        // values stays null until the first put for this key, so a fresh node counts as 0 and the
        // method returns null.
        int size = values != null ? values.size() : 0;

        return size > 0 ? values.remove(size - 1) : null;
    }

    /**
     * Degree d sits at index length - 1 - d, so for {3, 0, 1} coefficient(0) is 1 and
     * coefficient(2) is 3. A degree above degree() gives a negative index and throws.
     */
    public int coefficient(int degree) {
        int[] coefficients = (int[]) this.secondary;
        return coefficients[coefficients.length - 1 - degree];
    }

    public int degree() {
        return ((int[]) this.secondary).length - 1;
    }
    /**
     * Only the leading coefficient is checked; the polynomial constructor removes leading zeros,
     * so index 0 holds 0 only for {0}.
     */
    public boolean isZero() {
        return ((int[]) this.secondary)[0] == 0;
    }
    /**
     * Applies field.c with a to every coefficient. An a of 0 returns the field's c member, and an
     * a of 1 returns this object.
     */
    public TaggedPayload scale(int a) {
        int[] coefficients = (int[]) this.secondary;
        ModulusGF field = (ModulusGF) this.primary;
        if (a == 0) {
            return field.c;
        } else if (a == 1) {
            return this;
        } else {
            int length = coefficients.length;
            int[] product = new int[length];
            for (int i = 0; i < length; ++i) {
                product[i] = field.c(coefficients[i], a);
            }
            return new TaggedPayload(field, product);
        }
    }
    /**
     * For every pair of coefficients, adds field.c of the pair into the slot at the sum of their
     * indices, using field.a; lengths 3 and 2 give 4 slots. Differing fields throw, and a zero
     * factor returns field.c without building an array.
     */
    public TaggedPayload multiply(TaggedPayload g) {
        ModulusGF field = (ModulusGF) this.primary;
        if (!field.equals(g.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        } else if (!this.isZero() && !g.isZero()) {
            int[] p0Coeffs = (int[]) this.secondary;
            int p0Len = p0Coeffs.length;
            int[] p1Coeffs = (int[]) g.secondary;
            int p1Len = p1Coeffs.length;
            int[] product = new int[p0Len + p1Len - 1];

            for (int p0Index = 0; p0Index < p0Len; ++p0Index) {
                int p1Index;
                int coeff1 = p0Coeffs[p0Index];
                for (p1Index = 0; p1Index < p1Len; ++p1Index) {
                    product[p0Index + p1Index] = field.a(product[p0Index + p1Index],field.c(coeff1, p1Coeffs[p1Index]));
                }
            }
            return new TaggedPayload(field, product);
        } else {
            return field.c;
        }
    }
    /**
     * Stores value under key. A new key's node is appended just before head, at the end
     * evictOldest reads first; an existing key releases the passed key and reuses its node. Values
     * pile up in an ArrayList created on the first put, and obtain and evictOldest take them from
     * its end.
     */
    public void put(CacheKey key,Object value) {
        HashMap<CacheKey, CacheNode> map = (HashMap<CacheKey, CacheNode>) this.secondary;
        CacheNode node = (CacheNode) map.get(key);
        //key가 최초라면
        if (node == null) {
            node = new CacheNode(key);

            node.prev = node;

            // head 바로 앞(목록의 끝)에 연결한다
            CacheNode head = (CacheNode) this.primary;
            // Linking between head.prev and head puts the node at the tail without changing the
            // order of the other keys.
            node.prev = head.prev;
            node.next = head;

            head.prev = node;
            node.prev.next = node;
            map.put(key,node);
        } else {
            key.release();
        }
        ArrayList<Object> values = node.values;
        if (values == null) {
            node.values = values = new ArrayList<>();
        }
        values.add(value);
    }

    /**
     * Walks the list backward from head.prev, where keys that obtain has not recently moved sit,
     * and removes and returns the last value of the first node that yields a non-null one. Each
     * node passed over is unlinked, removed from the map and has its key released; null comes back
     * when every node is empty.
     */
    public Object evictOldest() {
        CacheNode head = (CacheNode) this.primary;
        CacheNode node = head.prev;
        // 끝에서부터 값을 찾고, 값이 없는 노드는 목록과 맵에서 제거한다
        while(!node.equals(head)) {
            Object key = node.key;
            ArrayList values = node.values;
            int size = values != null ? values.size() : 0;

            Object value = size > 0 ? values.remove(size - 1) : null;
            //value가 있다면
            if (value != null) {
                return value;
            }
            CacheNode prev = node.prev;
            prev.next = node.next;
            node.next.prev = prev;

            ((HashMap) this.secondary).remove(key);
            ((CacheKey) key).release();
            // node.prev still points at the predecessor after unlinking, so the walk keeps moving
            // backward.
            node = node.prev;
        }
        return null;
    }
    /**
     * Negates each coefficient of b as (929 - c) % 929 and then calls add, so a c of 0 stays 0 and
     * a c of 5 becomes 924. Differing fields throw, and a zero b returns this unchanged.
     */
    public TaggedPayload subtract(TaggedPayload b) {
        if (!((ModulusGF) this.primary).equals(b.primary)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (b.isZero()) {
            return this;
        }
        ModulusGF field = (ModulusGF) b.primary;
        int[] coefficients = (int[]) b.secondary;
        int length = coefficients.length;
        int[] negative = new int[length];
        for (int i = 0; i < length; ++i) {
            int coefficient = coefficients[i];
            negative[i] = (929 - coefficient) % 929;
        }
        return this.add(new TaggedPayload(field, negative));
    }

    @Override
    public void onCanceled() {
        zzdz locationClient = (zzdz) this.primary;
        ListenerHolder.ListenerKey listenerKey = (ListenerHolder.ListenerKey) this.secondary;

        try {
            locationClient.zzw(listenerKey, true, new TaskCompletionSource());
        } catch (RemoteException ignored) {}

    }
    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                StringBuilder result = new StringBuilder(this.degree() * 8);
                for(int degree = this.degree();degree>=0; --degree) {
                    int coefficient = this.coefficient(degree);
                    if (coefficient != 0) {
                        if (coefficient < 0) {
                            result.append(" - ");
                            coefficient = -coefficient;
                        } else if (result.length() > 0) {
                            result.append(" + ");
                        }
                        // A coefficient of 1 is left out before x but kept for the constant term,
                        // so {3, 0, 1} prints as 3x^2 + 1 and {1, 2} as x + 2.
                        if (degree == 0 || coefficient != 1) {
                            result.append(coefficient);
                        }
                        if (degree != 0) {
                            if (degree == 1) {
                                result.append('x');
                            } else {
                                result.append("x^");
                                result.append(degree);
                            }
                        }
                    }
                }
                return result.toString();
            case 3:
                StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
                CacheNode cacheNode = (CacheNode) this.primary;
                boolean hadNode = false;
                for (CacheNode node = cacheNode.next; !node.equals(cacheNode); node = node.next) {
                    hadNode = true;
                    sb.append('{');
                    Object obj = node.key;
                    sb.append(obj);
                    sb.append(':');
                    ArrayList values = node.values;
                    sb.append(values != null ? values.size() : 0);
                    sb.append("}, ");
                }
                // Drops the comma and space after the last entry; an empty map prints as
                // GroupedLinkedMap( ) with two spaces inside.
                if (hadNode) {
                    sb.delete(sb.length() - 2, sb.length());
                }
                sb.append(" )");
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public ListenerHolder zza() {
        return (ListenerHolder) this.primary;
    }

    @Override
    public void zzb(ListenerHolder holder) {
        throw new IllegalStateException();
    }

    @Override
    public void zzc() {
        ((TaskCompletionSource) this.secondary).trySetResult(null);
    }
}

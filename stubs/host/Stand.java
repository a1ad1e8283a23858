// Stand-in for the game host's objects: a generic proxy for any API interface, backed by a property store.
package host;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * getX()/isX() return what setX(...) stored, else a default made once and kept; a call that a
 * backing object answers (same name and parameter types) goes to it; any other call is written to
 * the host's log and returns what {@link #answer} set for that name, else the default.
 */
public final class Stand implements InvocationHandler {
    /** Answers set by the launcher or a test, by method name, for every stand-in. */
    public static final Map<String, Object> ANSWERS = new HashMap<String, Object>();
    /** The host's log of calls it did not model. */
    public static final List<String> LOG = new ArrayList<String>();
    private static int next = 1;

    public final Class<?> type;
    public final Object backing;
    public final Map<String, Object> props = new LinkedHashMap<String, Object>();
    /** Answers for this one object, by method name. */
    public final Map<String, Object> answers = new HashMap<String, Object>();
    public final int serial = next++;
    /** Tags, for every stand-in that has addTag/hasTag. */
    public final Set<String> tags = new java.util.LinkedHashSet<String>();
    /** Backing made for the default of a return type (memory, cargo, ...), by type. */
    public static final Map<Class<?>, java.util.function.Supplier<Object>> BACKINGS = new HashMap<Class<?>, java.util.function.Supplier<Object>>();
    /** Turns an id stored by setX(String) into the object getX() returns (a faction for its id). */
    public static final Map<Class<?>, java.util.function.Function<String, Object>> CONVERT = new HashMap<Class<?>, java.util.function.Function<String, Object>>();
    /** Property names that read the same value. */
    static final Map<String, String> ALIASES = new HashMap<String, String>();

    static {
        ALIASES.put("memory", "memoryWithoutUpdate");
        ALIASES.put("hullModsCopy", "hullMods");
    }

    private Stand(Class<?> type, Object backing) {
        this.type = type;
        this.backing = backing;
    }

    public static <T> T in(Class<T> type) {
        return in(type, null);
    }

    public static <T> T in(Class<T> type, Object backing) {
        Stand s = new Stand(type, backing);
        Object p = Proxy.newProxyInstance(Stand.class.getClassLoader(), new Class<?>[]{type}, s);
        if (backing instanceof Backed) ((Backed) backing).self = p;
        return type.cast(p);
    }

    /** The handler behind a stand-in, or null for any other object. */
    public static Stand of(Object o) {
        if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof Stand)
            return (Stand) Proxy.getInvocationHandler(o);
        return null;
    }

    /** The backing object of a stand-in (or the object itself when it is none). */
    @SuppressWarnings("unchecked")
    public static <T> T backing(Object o) {
        Stand s = of(o);
        return (T) (s == null ? o : s.backing);
    }

    public static void set(Object o, String prop, Object value) {
        of(o).props.put(prop, value);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String prop) {
        Stand s = of(o);
        return (T) (s == null ? null : s.props.get(prop));
    }

    public static void log(String line) {
        LOG.add(line);
    }

    /** Base for backing objects that need the proxy they stand behind. */
    public static class Backed {
        public Object self;
    }

    @Override
    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
        String name = m.getName();
        int n = args == null ? 0 : args.length;
        if (m.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            return type.getSimpleName() + "#" + serial;
        }
        if (backing != null) {
            Method b = find(backing.getClass(), name, m.getParameterTypes());
            if (b != null) {
                try {
                    return b.invoke(backing, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        }
        if (answers.containsKey(name)) return answers.get(name);
        if (n == 1 && name.equals("addTag")) return tags.add((String) args[0]) && false;
        if (n == 1 && name.equals("removeTag")) return tags.remove(args[0]) && false;
        if (n == 1 && name.equals("hasTag")) return tags.contains(args[0]);
        if (n == 0 && name.equals("getTags")) return tags;
        if (n == 1 && name.startsWith("set") && name.length() > 3) {
            props.put(prop(name.substring(3)), args[0]);
            return dflt(m.getReturnType());
        }
        String p = n == 0 && name.startsWith("get") && name.length() > 3 ? prop(name.substring(3))
                : n == 0 && name.startsWith("is") && name.length() > 2 ? prop(name.substring(2)) : null;
        if (p != null) {
            if (!props.containsKey(p)) props.put(p, dflt(m.getReturnType()));
            Object v = props.get(p);
            if (v instanceof String && m.getReturnType() != String.class && CONVERT.containsKey(m.getReturnType()))
                return CONVERT.get(m.getReturnType()).apply((String) v);
            return v;
        }
        if (n == 1 && name.startsWith("get") && !m.getReturnType().isPrimitive() && m.getReturnType() != String.class
                && !ANSWERS.containsKey(name)) {
            String key = prop(name.substring(3)) + "(" + args[0] + ")";
            if (!props.containsKey(key)) props.put(key, dflt(m.getReturnType()));
            return props.get(key);
        }
        if (ANSWERS.containsKey(name)) return ANSWERS.get(name);
        LOG.add(type.getSimpleName() + "." + name + args(args));
        return dflt(m.getReturnType());
    }

    private static Method find(Class<?> c, String name, Class<?>[] params) {
        try {
            Method b = c.getMethod(name, params);
            return Modifier.isPublic(b.getModifiers()) ? b : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static String prop(String s) {
        String p = Character.toLowerCase(s.charAt(0)) + s.substring(1);
        return ALIASES.containsKey(p) ? ALIASES.get(p) : p;
    }

    static String args(Object[] args) {
        StringBuilder b = new StringBuilder("(");
        if (args != null) for (int i = 0; i < args.length; i++) b.append(i > 0 ? ", " : "").append(args[i]);
        return b.append(")").toString();
    }

    /** The default answer for a return type: 0, false, empty collections, stand-ins, new instances. */
    public static Object dflt(Class<?> t) {
        if (t == void.class) return null;
        if (t == boolean.class) return false;
        if (t == char.class) return (char) 0;
        if (t.isPrimitive()) {
            if (t == float.class) return 0f;
            if (t == double.class) return 0d;
            if (t == long.class) return 0L;
            if (t == int.class) return 0;
            if (t == short.class) return (short) 0;
            return (byte) 0;
        }
        if (t == String.class) return "";
        if (t == Boolean.class) return false;
        if (t == Float.class) return 0f;
        if (t == Integer.class) return 0;
        if (t.isArray()) return Array.newInstance(t.getComponentType(), 0);
        if (t == List.class || t == Collection.class || t == ArrayList.class) return new ArrayList<Object>();
        if (t == Set.class || t == HashSet.class) return new HashSet<Object>();
        if (t == Map.class || t == HashMap.class) return new HashMap<Object, Object>();
        if (t.isEnum()) return t.getEnumConstants().length > 0 ? t.getEnumConstants()[0] : null;
        if (BACKINGS.containsKey(t)) return in(t, BACKINGS.get(t).get());
        if (t.isInterface()) return t.getName().startsWith("java.") ? null : in(t);
        if (Modifier.isAbstract(t.getModifiers())) return null;
        try {
            return t.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}

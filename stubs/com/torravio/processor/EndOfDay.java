package com.torravio.processor;

import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.conectivity.HbSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for the core system's end-of-day run, which calls the module's MIS entry points:
 * {@code EndOfDay <class>[.<method>] [constructor arguments] [-- method arguments]} builds the class with the
 * constructor of that many arguments, calls the method (process when none is named) in one transaction, and
 * prints what it called and what came back. Arguments are converted to the parameter types.
 */
public class EndOfDay {

    public static void main(String[] args) throws Exception {
        int split = Arrays.asList(args).indexOf("--");
        String[] constructorArgs = Arrays.copyOfRange(args, 1, split < 0 ? args.length : split);
        String[] methodArgs = split < 0 ? new String[0] : Arrays.copyOfRange(args, split + 1, args.length);
        Object result = call(args[0], constructorArgs, methodArgs);
        System.out.println(args[0] + " " + String.join(" ", Arrays.copyOfRange(args, 1, args.length)) + " -> " + result);
        Runner.awaitThreads();
        HbSession.getInstance().close();
    }

    /** Calls the entry point in one transaction; its result, or null for none. */
    public static Object call(String entry, String[] constructorArgs, String[] methodArgs) throws Exception {
        int dot = entry.lastIndexOf('.');
        Class<?> type;
        String method = "process";
        try {
            type = Class.forName(entry);
        } catch (ClassNotFoundException e) {
            type = Class.forName(entry.substring(0, dot));
            method = entry.substring(dot + 1);
        }
        Helper.beginTransaction();
        try {
            Constructor<?> constructor = (Constructor<?>) find(type.getConstructors(), null, constructorArgs.length);
            Object target = constructor.newInstance(convert(constructor, constructorArgs));
            Method call = (Method) find(type.getMethods(), method, methodArgs.length);
            Object result = call.invoke(target, convert(call, methodArgs));
            Helper.commitTransaction();
            return result;
        } catch (Exception e) {
            Helper.rollbackTransaction();
            throw e;
        } finally {
            Helper.closeSession();
        }
    }

    private static Executable find(Executable[] candidates, String name, int count) throws NoSuchMethodException {
        for (Executable candidate : candidates) {
            if ((name == null || candidate.getName().equals(name)) && candidate.getParameterCount() == count) {
                return candidate;
            }
        }
        throw new NoSuchMethodException(name + " with " + count + " arguments");
    }

    private static Object[] convert(Executable executable, String[] values) {
        Object[] converted = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            converted[i] = BeanManager.convertObject(values[i], executable.getParameterTypes()[i]);
        }
        return converted;
    }
}

// Webhandle stand-in: builds the app from base.conf (services, sinks, handles, per-thread EntityManagers).
package com.velvetia.webhandle.host;

import com.velvetia.webhandle.Init;
import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.WebAppLocation;
import com.velvetia.webhandle.files.StreamableResourceSink;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class App {

	public final File root;
	public final Location location = new Location();
	public final WebAppLocation webAppLocation = new WebAppLocation(location);
	public final List<Object> handles = new ArrayList<Object>();
	protected final EntityManagerFactory factory;
	protected final ThreadLocal<EntityManager> current = new ThreadLocal<EntityManager>();

	public App(Properties conf, File root, EntityManagerFactory factory) throws Exception {
		this.root = root;
		this.factory = factory;
		location.put(WebAppLocation.APP_ROOT, root.getAbsolutePath());
		location.put(WebAppLocation.CONFIGURATION, conf);
		Map<String, Object> services = new LinkedHashMap<String, Object>();
		location.put(WebAppLocation.SERVICES, services);
		webAppLocation.addService("entityManager", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EntityManager.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							return method.invoke(method.getDeclaringClass() == Object.class ? this : entityManager(), args);
						}
						catch(InvocationTargetException e) {
							throw e.getCause();
						}
					}
				}));
		for(String name : new TreeSet<String>(conf.stringPropertyNames())) {
			String value = conf.getProperty(name).trim();
			if(name.startsWith("service.")) {
				webAppLocation.addService(name.substring(8), create(value));
			}
			else if(name.startsWith("sink.")) {
				webAppLocation.addService(name.substring(5), new StreamableResourceSink(new File(root, value)));
			}
		}
		for(String name : conf.getProperty("handles").split(",")) {
			handles.add(create(name));
		}
		List<Object> all = new ArrayList<Object>(services.values());
		all.addAll(handles);
		for(Object o : all) {
			inject(o);
		}
		open();
		try {
			for(Object o : all) {
				callInit(o);
			}
		}
		finally {
			close(true);
		}
	}

	public static Properties load(InputStream in) throws IOException {
		Properties conf = new Properties();
		conf.load(in);
		in.close();
		return conf;
	}

	public static EntityManagerFactory createFactory(Properties conf) {
		Map<String, String> settings = new HashMap<String, String>();
		for(String name : conf.stringPropertyNames()) {
			String key = name.startsWith("db.") ? "javax.persistence.jdbc." + name.substring(3) : name;
			if(key.startsWith("hibernate.") || key.startsWith("javax.persistence.")) {
				settings.put(key, conf.getProperty(name).trim());
			}
		}
		return Persistence.createEntityManagerFactory("inspect", settings);
	}

	protected Object create(String className) throws Exception {
		return Class.forName(className.trim()).getConstructor().newInstance();
	}

	/** by the field's name, else by its type */
	public void inject(Object target) throws IllegalAccessException {
		for(Field field : target.getClass().getDeclaredFields()) {
			if(field.isAnnotationPresent(Resource.class)) {
				Object value = webAppLocation.getServiceByName(field.getName());
				field.setAccessible(true);
				field.set(target, field.getType().isInstance(value) ? value : webAppLocation.getServiceByType(field.getType()));
			}
		}
	}

	protected void callInit(Object target) throws Exception {
		for(Method method : target.getClass().getMethods()) {
			if(method.isAnnotationPresent(Init.class)) {
				method.invoke(target, location);
			}
		}
	}

	public EntityManager entityManager() {
		return current.get();
	}

	public EntityManager open() {
		close(false);
		EntityManager em = factory.createEntityManager();
		em.getTransaction().begin();
		current.set(em);
		return em;
	}

	public void close(boolean commit) {
		EntityManager em = current.get();
		if(em == null) {
			return;
		}
		current.remove();
		try {
			if(em.getTransaction().isActive()) {
				if(commit && !em.getTransaction().getRollbackOnly()) {
					em.getTransaction().commit();
				}
				else {
					em.getTransaction().rollback();
				}
			}
		}
		finally {
			em.close();
		}
	}
}

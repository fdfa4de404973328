// Stand-in for the unavailable webhandle framework: routes requests to the handles' @Path methods and answers them.
package com.velvetia.webhandle.host;

import com.velvetia.webhandle.Location;
import com.velvetia.webhandle.assumptions.oak.ParmManipulator;
import com.velvetia.webhandle.assumptions.oak.RequestMessages;
import com.velvetia.webhandle.assumptions.oak.interfaces.User;
import com.velvetia.webhandle.composites.db.Db;
import com.velvetia.webhandle.output.NoResponse;
import com.velvetia.webhandle.output.Show;
import com.velvetia.webhandle.output.Template;
import com.velvetia.webhandle.output.Wrap;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.security.RolesAllowed;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import freemarker.core.HTMLOutputFormat;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapperBuilder;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

public class HostServlet extends HttpServlet {

	public static final String SESSION_LOCATION = "sessionLocation";
	public static final String CURRENT_USER = "currentUserObject";

	protected final App app;
	protected final List<Route> routes = new ArrayList<Route>();
	protected final Configuration views = new Configuration(Configuration.VERSION_2_3_32);

	public HostServlet(App app) throws IOException {
		this.app = app;
		for(Object handle : app.handles) {
			for(Method method : handle.getClass().getMethods()) {
				String httpMethod = method.isAnnotationPresent(GET.class) ? "GET" : method.isAnnotationPresent(POST.class) ? "POST" : null;
				if(method.isAnnotationPresent(Path.class) && httpMethod != null) {
					routes.add(new Route(handle, method, httpMethod, method.getAnnotation(Path.class).value()));
				}
			}
		}
		File viewFolder = new File(app.root, "views");
		if(viewFolder.isDirectory()) {
			views.setDirectoryForTemplateLoading(viewFolder);
		}
		views.setOutputFormat(HTMLOutputFormat.INSTANCE);
		views.setDefaultEncoding("UTF-8");
		views.setObjectWrapper(new DefaultObjectWrapperBuilder(Configuration.VERSION_2_3_32).build());
		views.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		views.setLogTemplateExceptions(false);
		views.setNumberFormat("computer");
	}

	/** starts Jetty serving the app on port (0: a free one) */
	public static Server serve(App app, int port) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		context.addServlet(new ServletHolder(new HostServlet(app)), "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		String path = request.getPathInfo() == null ? "/" : request.getPathInfo();
		for(Route route : routes) {
			Matcher matcher = route.pattern.matcher(path);
			if(route.httpMethod.equals(request.getMethod()) && matcher.matches()) {
				answer(route, matcher, request, response);
				return;
			}
		}
		if(!"GET".equals(request.getMethod()) || !serveStatic(path, response)) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
	}

	protected void answer(Route route, Matcher matcher, HttpServletRequest httpRequest, HttpServletResponse response) throws IOException {
		Exchange x = new Exchange();
		x.session = sessionLocation(httpRequest);
		x.request = new RoleRequest(httpRequest, x.session);
		x.response = response;
		x.location = new Location(app.location);
		x.location.put(SESSION_LOCATION, x.session);
		x.messages = new RequestMessages(x.session);
		for(String name : route.names) {
			x.pathVariables.put(name, matcher.group(name));
		}
		if(!route.allows(x.request)) {
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		app.open();
		try {
			readParameters(x);
			Parameter[] parameters = route.method.getParameters();
			Object[] args = new Object[parameters.length];
			for(int i = 0; i < args.length; i++) {
				args[i] = bind(parameters[i], x);
			}
			Object result;
			try {
				result = route.method.invoke(route.handle, args);
			}
			catch(InvocationTargetException e) {
				throw e.getCause();
			}
			byte[] body = null;
			String type = null;
			if(result instanceof String && route.method.isAnnotationPresent(Template.class)) {
				body = render((String) result, route.method.getAnnotation(Wrap.class), x).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=UTF-8";
			}
			else if(result != null && !(result instanceof Show) && !(result instanceof NoResponse)) {
				body = result.toString().getBytes(StandardCharsets.UTF_8);
				type = response.getContentType() == null ? "text/plain;charset=UTF-8" : null;
			}
			app.close(true);
			if(result instanceof Show) {
				response.sendRedirect(((Show) result).getUrl());
			}
			else if(body != null) {
				if(type != null) {
					response.setContentType(type);
				}
				response.setCharacterEncoding("UTF-8");
				response.getOutputStream().write(body);
			}
		}
		catch(NotFound e) {
			app.close(false);
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		}
		catch(Throwable e) {
			app.close(false);
			e.printStackTrace();
			if(!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
		finally {
			app.close(false);
			for(FileItem item : x.items) {
				item.delete();
			}
		}
	}

	/** query and form fields, then the fields and files of a multipart body */
	protected void readParameters(Exchange x) throws Exception {
		if(ServletFileUpload.isMultipartContent(x.request)) {
			ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
			upload.setHeaderEncoding("UTF-8");
			x.items = upload.parseRequest(x.request);
		}
		for(Map.Entry<String, String[]> entry : x.request.getParameterMap().entrySet()) {
			x.parameters.put(entry.getKey(), entry.getValue().length == 0 ? "" : entry.getValue()[0]);
		}
		for(FileItem item : x.items) {
			if(item.isFormField()) {
				if(!x.parameters.containsKey(item.getFieldName())) {
					x.parameters.put(item.getFieldName(), item.getString("UTF-8"));
				}
			}
			else if(!x.files.containsKey(item.getFieldName())) {
				x.files.put(item.getFieldName(), item);
			}
		}
	}

	protected Object bind(Parameter parameter, Exchange x) {
		Class<?> type = parameter.getType();
		if(type == Location.class) {
			return x.location;
		}
		if(type == HttpServletRequest.class) {
			return x.request;
		}
		if(type == HttpServletResponse.class) {
			return x.response;
		}
		if(type == User.class) {
			return currentUser(x.session);
		}
		if(type == RequestMessages.class) {
			return x.messages;
		}
		if(type == ParmManipulator.class) {
			return new ParmManipulator(x.parameters);
		}
		if(type == FileItem.class) {
			return x.files.get(parameter.getName());
		}
		Db db = parameter.getAnnotation(Db.class);
		if(db != null) {
			String id = x.value(db.value());
			Object entity = null;
			try {
				entity = id == null ? null : app.entityManager().find(type, Integer.valueOf(id.trim()));
			}
			catch(NumberFormatException e) {
			}
			if(entity == null) {
				throw new NotFound();
			}
			return entity;
		}
		return ParmManipulator.convert(x.value(parameter.getName()), type);
	}

	/** the view, inside its wrapper view, with the request location's values, the messages and currentUser */
	protected String render(String view, Wrap wrap, Exchange x) throws IOException, TemplateException {
		Map<String, Object> model = x.location.toMap(app.location);
		x.messages.putInto(model);
		model.put("currentUser", currentUser(x.session));
		String body = process(view, model);
		if(wrap == null) {
			return body;
		}
		model.put("body", body);
		return process(wrap.value(), model);
	}

	protected String process(String view, Map<String, Object> model) throws IOException, TemplateException {
		StringWriter out = new StringWriter();
		views.getTemplate(view + ".ftl").process(model, out);
		return out.toString();
	}

	protected boolean serveStatic(String path, HttpServletResponse response) throws IOException {
		File folder = new File(app.root, "static_content").getCanonicalFile();
		File file = new File(folder, path).getCanonicalFile();
		if(file.isDirectory()) {
			file = new File(file, "index.html");
		}
		if(!file.isFile() || !file.getPath().startsWith(folder.getPath() + File.separator)) {
			return false;
		}
		String type = getServletConfig() == null ? null : getServletContext().getMimeType(file.getName());
		response.setContentType(type == null ? "application/octet-stream" : type);
		response.setContentLengthLong(file.length());
		Files.copy(file.toPath(), response.getOutputStream());
		return true;
	}

	protected Location sessionLocation(HttpServletRequest request) {
		HttpSession session = request.getSession(true);
		synchronized(session) {
			Location location = (Location) session.getAttribute(SESSION_LOCATION);
			if(location == null) {
				location = new Location(app.location);
				session.setAttribute(SESSION_LOCATION, location);
			}
			return location;
		}
	}

	protected static User currentUser(Location session) {
		Object user = session.get(CURRENT_USER);
		return user instanceof User ? (User) user : null;
	}

	/** a handler method, with the pattern of its @Path: {name} is one segment, {name:regex} matches regex */
	protected static class Route {

		final Object handle;
		final Method method;
		final String httpMethod;
		final Pattern pattern;
		final List<String> names = new ArrayList<String>();

		Route(Object handle, Method method, String httpMethod, String template) {
			this.handle = handle;
			this.method = method;
			this.httpMethod = httpMethod;
			StringBuilder regex = new StringBuilder();
			int at = 0;
			int open;
			while((open = template.indexOf('{', at)) >= 0) {
				regex.append(Pattern.quote(template.substring(at, open)));
				int close = open;
				for(int depth = 0; close < template.length(); close++) {
					char c = template.charAt(close);
					if(c == '{') {
						depth++;
					}
					else if(c == '}' && --depth == 0) {
						break;
					}
				}
				String variable = template.substring(open + 1, close);
				int colon = variable.indexOf(':');
				String name = (colon < 0 ? variable : variable.substring(0, colon)).trim();
				names.add(name);
				regex.append("(?<").append(name).append('>').append(colon < 0 ? "[^/]+" : variable.substring(colon + 1).trim()).append(')');
				at = close + 1;
			}
			regex.append(Pattern.quote(template.substring(Math.min(at, template.length()))));
			pattern = Pattern.compile(regex.toString());
		}

		/** @RolesAllowed of the method, else of the class: the request must be in one of the roles */
		boolean allows(HttpServletRequest request) {
			RolesAllowed roles = method.getAnnotation(RolesAllowed.class);
			if(roles == null) {
				roles = handle.getClass().getAnnotation(RolesAllowed.class);
			}
			if(roles == null) {
				return true;
			}
			for(String role : roles.value()) {
				if(request.isUserInRole(role)) {
					return true;
				}
			}
			return false;
		}
	}

	/** in a role when the wrapped request is, or when the session's signed-in user has that group */
	protected static class RoleRequest extends HttpServletRequestWrapper {

		protected final Location session;

		public RoleRequest(HttpServletRequest request, Location session) {
			super(request);
			this.session = session;
		}

		@Override
		public boolean isUserInRole(String role) {
			User user = currentUser(session);
			return super.isUserInRole(role) || (user != null && user.getGroups() != null && user.getGroups().contains(role));
		}
	}

	/** one request's state */
	protected static class Exchange {

		HttpServletRequest request;
		HttpServletResponse response;
		Location session;
		Location location;
		RequestMessages messages;
		final Map<String, String> pathVariables = new HashMap<String, String>();
		final Map<String, String> parameters = new HashMap<String, String>();
		final Map<String, FileItem> files = new HashMap<String, FileItem>();
		List<FileItem> items = Collections.emptyList();

		String value(String name) {
			return pathVariables.containsKey(name) ? pathVariables.get(name) : parameters.get(name);
		}
	}

	protected static class NotFound extends RuntimeException {
	}
}

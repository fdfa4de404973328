<h2>Sign in</h2>
<form method="post" action="/resident-login">
<p><label>Sanitation account <input type="text" name="sanitationAccount" value="${sanitationAccount!""}"></label></p>
<p><label>Password <input type="password" name="password"></label></p>
<p><button type="submit">Sign in</button></p>
</form>
<p>Staff sign in here with their user name.</p>

<p>You are signed out.</p>
<p><a href="/resident-login">Sign in again</a></p>

<h2>Notes for the inspector</h2>
<form method="post" action="/schedule/edit-notes">
<p><label for="notes">Anything the inspector should know (access, pets, parking):</label></p>
<p><textarea name="notes" id="notes" rows="8" cols="60">${notes!""}</textarea></p>
<p><button type="submit">Save</button></p>
</form>
<p><a href="/schedule">Back</a></p>

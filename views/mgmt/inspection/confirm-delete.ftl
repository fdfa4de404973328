<h2>Delete inspection</h2>
<p>Inspection of ${(building.buildingLocation.street1)!""} on ${(inspection.inspectionDate?string("yyyy-MM-dd"))!""}.</p>
<form method="post" action="/inspection/${inspection.id?c}/delete">
<p><label>Type apple to delete this inspection: <input type="text" name="confirmation"></label></p>
<p><button type="submit">Delete</button></p>
</form>
<p><a href="/inspection/${inspection.id?c}">Cancel</a></p>

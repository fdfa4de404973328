<#assign loc = building.buildingLocation>
<h2>${loc.street1!}</h2>
<p>${loc.street2!} ${loc.city!} ${loc.state!} ${loc.zip!}</p>
<p>Sanitation account: ${building.sanitationAccount!}<br>Owner: ${building.ownerContact.nameAsSingleString}<br>
Next appointment: ${(nextAppt.periodStart?string("EEEE, MMMM d, yyyy 'at' h:mm a"))!"none"}</p>
<p><a href="/schedule-inspection/${building.id?c}">Schedule an inspection</a></p>
<h3>Inspections</h3>
<#list building.orderedInspections as insp>
<p><a href="/inspection/${insp.id?c}">${(insp.inspectionDate?string("yyyy-MM-dd"))!}</a> ${insp.inspectionResult!}</p>
<#else>
<p>No inspections.</p>
</#list>
